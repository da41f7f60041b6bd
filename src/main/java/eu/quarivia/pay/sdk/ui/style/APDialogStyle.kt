/*
 * Holds a dialog's corner radius and light/dark background color as an immutable value. Its
 * Builder starts from the defaults and replaces its instance with a fresh copy on each setter
 * call.
 */
package eu.quarivia.pay.sdk.ui.style

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

data class APDialogStyle(
    val dialogRadius:  Dp = 16.dp,
    val dialogBackgroundColor: APThemeColor = APThemeColor(light = APColors.greyLightLight, dark = APColors.greyLightDark)
){
    class Builder(private var styleInstance: APDialogStyle = APDialogStyle()) {
        fun dialogRadius(dialogRadius:  Dp): Builder {
            styleInstance = styleInstance.copy(dialogRadius = dialogRadius)
            return this
        }

        /**
         * The Float overload treats the number as dp, so dialogRadius(16f) gives the same style as
         * dialogRadius(16.dp).
         */
        fun dialogRadius(dialogRadius: Float): Builder {
            styleInstance = styleInstance.copy(dialogRadius = dialogRadius.dp)
            return this
        }

        fun dialogBackgroundColor(dialogBackgroundColor: APThemeColor): Builder {
            styleInstance = styleInstance.copy(dialogBackgroundColor = dialogBackgroundColor)
            return this
        }

        fun build() = styleInstance
    }
}
