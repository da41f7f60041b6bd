/*
 * Draws a full-width rounded row with an icon and a label that acts either as a clickable gateway
 * button or as a non-clickable title. Each box property that differs between the two modes is read
 * from uiStyle and animated. Flipping isTitle on a box already on screen therefore morphs its
 * border, height, corners and background instead of jumping.
 */
package ui.common

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import app.internal.uiStyle
import app.ui.theme.Dimens
import app.ui.theme.SpacingSizes

@Composable
public fun GatewayButtonBox(
    isTitle: Boolean,
    @DrawableRes iconRes: Int,
    @StringRes textRes: Int,
    iconColor: Color? = null,
    onClick: () -> Unit,
) {
    // Title mode fades the border to transparent instead of dropping the border modifier, so the
    // border width is the same in both modes.
    val boxBorderColor by animateColorAsState(
        targetValue = when {
            isTitle -> Color.Transparent
            else -> uiStyle.gatewayButtonStyle.borderColor.color
        },
        label = "borderColor",
    )
    // The animated value is only a lower bound through heightIn, so taller content still grows the
    // box in either mode.
    val boxMinHeight by animateDpAsState(
        targetValue = when {
            isTitle -> SpacingSizes.spacingThreeQuarters
            else -> uiStyle.gatewayButtonStyle.minHeight
        },
        label = "boxSize",
    )
    val boxRadius by animateDpAsState(
        targetValue = when {
            isTitle -> uiStyle.gatewayTitleStyle.radius
            else -> uiStyle.gatewayButtonStyle.radius
        },
        label = "boxRadius",
    )

    val boxBackgroundColor by animateColorAsState(
        targetValue = when {
            isTitle -> uiStyle.gatewayTitleStyle.backgroundColor.color
            else -> uiStyle.gatewayButtonStyle.backgroundColor.color
        },
        label = "borderColor",
    )

    // Clip comes before background and clickable so the press indication stays inside the rounded
    // shape. All three shapes use the same animated radius, so they stay in step while it changes.
    // Clicks are disabled in title mode, so onClick is never called for a title.
    val boxModifier = Modifier
        .fillMaxWidth()
        .heightIn(min = boxMinHeight)
        .clip(shape = RoundedCornerShape(boxRadius))
        .background(color = boxBackgroundColor, shape = RoundedCornerShape(boxRadius))
        .border(
            width = uiStyle.gatewayButtonStyle.borderWidth,
            color = boxBorderColor,
            shape = RoundedCornerShape(boxRadius),
        )
        .testTag("gatewayButton")
        .clickable(enabled = !isTitle, onClick = onClick)
    Box(modifier = boxModifier) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = Dimens.startPadding)
                .align(Alignment.Center),
            horizontalArrangement = Arrangement.spacedBy(Dimens.rowSpacing),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // With no iconColor the drawable keeps its own colors; otherwise a tint filter
            // recolors the icon to that single color.
            val colorFilter = iconColor?.let { ColorFilter.tint(it) }
            // The icon is decorative, with a null contentDescription, so accessibility services
            // announce only the label.
            Image(
                painter = painterResource(iconRes),
                modifier = Modifier
                    .size(
                        width = SpacingSizes.spacingTriple,
                        height = SpacingSizes.spacingQuadruple,
                    ),
                contentDescription = null,
                colorFilter = colorFilter,
            )

            // Unlike the box properties, text style and color are not animated and switch at once
            // when isTitle changes.
            val textStyle = when {
                isTitle -> uiStyle.gatewayTitleStyle.textStyle.copy(color = uiStyle.gatewayTitleStyle.textColor.color)
                else -> uiStyle.gatewayButtonStyle.textStyle.copy(color = uiStyle.gatewayButtonStyle.textColor.color)
            }
            // weight(1f) gives the label all the width left after the fixed-size icon and spacing,
            // so long text wraps instead of pushing the icon out of the row.
            Text(
                modifier = Modifier
                    .weight(1f)
                    .padding(vertical = Dimens.endPadding),
                text = stringResource(textRes),
                style = textStyle,
            )
        }
    }
}
