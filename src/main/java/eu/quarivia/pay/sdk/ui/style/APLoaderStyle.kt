/*
 * Describes a loader's colour, as a light and dark pair, and its size, which defaults to 32 dp,
 * with a Builder whose setters chain by copying the held style.
 */
package eu.quarivia.pay.sdk.ui.style

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

data class APLoaderStyle(
    val color: APThemeColor = APThemeColor(APColors.primaryLight, APColors.primaryDark),
    val size: Dp = 32.dp
) {
    class Builder(private var styleInstance: APLoaderStyle = APLoaderStyle()) {
        fun build(): APLoaderStyle {
            return styleInstance
        }

        fun color(color: APThemeColor) = apply { styleInstance = styleInstance.copy(color = color) }

        fun size(size: Dp) = apply { styleInstance = styleInstance.copy(size = size) }

        /**
         * The Float is read as dp, so size(48f) equals size(48.dp).
         */
        fun size(size: Float) = apply { styleInstance = styleInstance.copy(size = size.dp) }
    }
}
