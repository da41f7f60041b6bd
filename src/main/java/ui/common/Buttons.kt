/*
 * Builds the SDK's themed Compose buttons: primary, Google Pay, secondary, tertiary and a radio
 * button. Each one reads its sizes, colors and text style from getUiStyle() on every composition,
 * and picks the active or inactive colors from its flags. The text buttons share one pattern. When
 * loading is true, AnimatedContent swaps the label for ProgressContent, and the click lambda
 * ignores taps while the button itself stays enabled. Primary and Google Pay also take inProgress,
 * which makes the button look inactive without disabling it.
 */
package ui.common

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconToggleButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import eu.quarivia.pay.sdk.R
import app.internal.getUiStyle
import app.ui.theme.SpacingSizes
import app.ui.theme.Spacers
import eu.quarivia.pay.sdk.ui.style.APButtonStyle

@Composable
fun PrimaryButton(
    onClick: () -> Unit,
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    loading: Boolean = false,
    inProgress: Boolean = false,
) {
    // Colors follow allowInteraction, not enabled. With enabled = true and inProgress = true,
    // allowInteraction is false, so the inactive border, container and content colors are drawn
    // while the button still accepts clicks.
    val style = getUiStyle().primaryButtonStyle
    val allowInteraction = enabled && !inProgress
    val borderColor = if (allowInteraction) style.borderColor.color() else style.inactiveBorderColor.color()
    val containerColor = if (allowInteraction) style.containerColor.color() else style.inactiveContainerColor.color()
    val contentColor = if (allowInteraction) style.contentColor.color() else style.inactiveContentColor.color()

    // The callback runs only when loading is false; inProgress by itself does not block clicks.
    OutlinedButton(
        onClick = { if (!loading) onClick() },
        modifier = modifier.heightIn(min = style.minHeight),
        shape = RoundedCornerShape(style.radius),
        border = BorderStroke(style.borderWidth, borderColor),
        colors =
            ButtonDefaults.buttonColors(
                containerColor = containerColor,
                contentColor = contentColor,
                disabledContainerColor = style.inactiveContainerColor.color(),
                disabledContentColor = style.inactiveContentColor.color(),
            ),
        // Stays enabled while in progress; only the colors show the inactive state.
        enabled = enabled || inProgress,
    ) {
        // AnimatedContent is keyed on loading, so toggling it animates between the spinner and the
        // label instead of swapping them instantly.
        AnimatedContent(
            targetState = loading,
        ) { isLoading ->
            if (isLoading) {
                // The spinner always uses the active content color, even when the inactive colors
                // are in effect.
                ProgressContent(color = style.contentColor.color())
            } else {
                Text(
                    text = text,
                    color = contentColor,
                    textAlign = TextAlign.Center,
                    style = style.textStyle,
                )
            }
        }
    }
}

@Composable
fun GooglePayButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    loading: Boolean = false,
    inProgress: Boolean = false,
) {
    // These are fixed colors chosen by the system dark-theme setting, not taken from getUiStyle().
    // Only the height, radius and text style come from the primary button style.
    val containerColor: Color =
        if (isSystemInDarkTheme()) {
            Color.White
        } else {
            Color.Black
        }
    val contentColor =
        if (isSystemInDarkTheme()) {
            Color(0xFF0F0F0F)
        } else {
            Color.White
        }
    var effectiveContainerColor = containerColor
    // The container is faded whenever the button is in progress or disabled, which matches the
    // inactive look of PrimaryButton.
    if (inProgress || !enabled) {
        effectiveContainerColor = effectiveContainerColor.copy(alpha = 0.25882354f)
    }

    // As in PrimaryButton, the button stays enabled while inProgress and always fills the width.
    // copy sets the alpha rather than multiplying it, so the disabled container is the same faded
    // color as effectiveContainerColor. The content color is the same in every state.
    Button(
        onClick = { if (!loading) onClick() },
        modifier =
            modifier
                .fillMaxWidth()
                .heightIn(min = getUiStyle().primaryButtonStyle.minHeight),
        shape = RoundedCornerShape(getUiStyle().primaryButtonStyle.radius),
        colors =
            ButtonColors(
                containerColor = effectiveContainerColor,
                contentColor = contentColor,
                disabledContainerColor = effectiveContainerColor.copy(alpha = 0.25882354f),
                disabledContentColor = contentColor,
            ),
        enabled = enabled || inProgress,
    ) {
        AnimatedContent(
            targetState = loading,
        ) { isLoading ->
            if (isLoading) {
                ProgressContent(color = contentColor)
            } else {
                Row(
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // One string resource is used both as the visible label and as the icon's
                    // content description, so accessibility services read the same text that is
                    // shown.
                    val text = stringResource(R.string.pay_button_google_pay)
                    Image(
                        painter = painterResource(R.drawable.ic_google_pay_button_icon),
                        contentDescription = text,
                    )
                    Spacers.HorizontalHalf()
                    Text(
                        text = text,
                        textAlign = TextAlign.Center,
                        style = getUiStyle().primaryButtonStyle.textStyle.copy(color = contentColor),
                    )
                }
            }
        }
    }
}

@Composable
fun SecondaryButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    loading: Boolean = false,
) {
    // Unlike the primary variant, this one has no inProgress flag. enabled goes straight to
    // OutlinedButton and also selects the border and text colors.
    val style = getUiStyle().secondaryButtonStyle
    OutlinedButton(
        modifier = modifier.heightIn(min = style.minHeight),
        shape = RoundedCornerShape(style.radius),
        border = BorderStroke(style.borderWidth, color = if (enabled) style.borderColor.color() else style.inactiveBorderColor.color()),
        colors = ButtonDefaults.outlinedButtonColors()
            .copy(
                containerColor = style.containerColor.color(),
                contentColor = style.contentColor.color(),
                disabledContainerColor = style.inactiveContainerColor.color(),
                disabledContentColor = style.inactiveContentColor.color(),
            ),
        onClick = { if (!loading) onClick() },
        enabled = enabled,
    ) {
        AnimatedContent(
            targetState = loading,
        ) { isLoading ->
            if (isLoading) {
                // ProgressContent is called without a color here, so it falls back to its own
                // default.
                ProgressContent()
            } else {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The text color is set explicitly from enabled, on top of the disabled
                    // content color already given in the button colors.
                    Text(
                        text = text,
                        color = if (enabled) style.contentColor.color() else style.inactiveContentColor.color(),
                        textAlign = TextAlign.Center,
                        style = style.textStyle,
                    )
                }
            }
        }
    }
}

@Composable
fun TertiaryButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    loading: Boolean = false,
    content: @Composable RowScope.() -> Unit = {},
) {
    // Built the same way as SecondaryButton, but it reads tertiaryButtonStyle and adds a trailing
    // composable slot inside the row.
    val style = getUiStyle().tertiaryButtonStyle
    OutlinedButton(
        modifier = modifier.heightIn(min = style.minHeight),
        shape = RoundedCornerShape(style.radius),
        border = BorderStroke(style.borderWidth, color = if (enabled) style.borderColor.color() else style.inactiveBorderColor.color()),
        colors = ButtonDefaults.outlinedButtonColors()
            .copy(
                containerColor = style.containerColor.color(),
                contentColor = style.contentColor.color(),
                disabledContainerColor = style.inactiveContainerColor.color(),
                disabledContentColor = style.inactiveContentColor.color(),
            ),
        onClick = { if (!loading) onClick() },
        enabled = enabled,
    ) {
        AnimatedContent(
            targetState = loading,
        ) { isLoading ->
            if (isLoading) {
                ProgressContent()
            } else {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = text,
                        color = if (enabled) style.contentColor.color() else style.inactiveContentColor.color(),
                        textAlign = TextAlign.Center,
                        style = style.textStyle,
                    )
                    // The caller's content is drawn in the same row after the label, for example a
                    // trailing icon. The empty default adds nothing.
                    content()
                }
            }
        }
    }
}

@Composable
fun APRadioButton(
    selected: Boolean,
    onClick: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    label: String? = null,
) {
    // IconToggleButton passes the new checked state to onClick, so tapping an unselected button
    // passes true. The icon only changes once the caller updates selected.
    IconToggleButton(
        modifier = modifier.size(SpacingSizes.spacingSingleHalf),
        checked = selected,
        onCheckedChange = onClick,
        enabled = enabled,
    ) {
        // A disabled button ignores taps, and a selected but disabled one gets the unchecked
        // color, while the drawable still follows selected.
        Icon(
            painter =
                painterResource(
                    if (selected) R.drawable.ic_radio_btn_on else R.drawable.ic_radio_btn_off,
                ),
            contentDescription = label,
            tint =
                if (selected && enabled) {
                    getUiStyle().radioButtonStyle.checkedColor.color()
                } else {
                    getUiStyle().radioButtonStyle.uncheckedColor.color()
                },
        )
    }
}
