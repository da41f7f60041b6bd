/*
 * Describes how a text input component looks: text styles, light and dark color pairs, corner
 * radius, border width and spacing. Every field has a default, so a style can be made with no
 * arguments and only the differing values set. The nested Builder starts from a given style, or
 * from the all-defaults one, and holds it in a single variable. Each setter swaps that variable
 * for a copy with one field changed and returns the same builder, so calls chain before a final
 * build. The Float setters turn plain numbers into dp before storing them.
 */
package eu.quarivia.pay.sdk.ui.style

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.theme.BorderWidths

/**
 * Data class representing the style configuration for an APTextInput component, 
 * supporting different styles for light and dark themes.
 *
 * @property inputTextStyle The text style for the input text.
 * @property inputTextColor APThemeColor for input text.
 * @property placeholderTextColor APThemeColor for placeholder text.
 * @property labelTextStyle The text style for the label text.
 * @property labelTextColor APThemeColor for label text.
 * @property errorTextStyle The text style for the error message.
 * @property errorTextColor APThemeColor for error text.
 * @property borderInactiveColor APThemeColor for border when inactive.
 * @property borderActiveColor APThemeColor for border when focused/active.
 * @property borderErrorColor APThemeColor for border when there's an error.
 * @property backgroundColor APThemeColor for component background.
 * @property trailingIconsColor APThemeColor for trailing icons.
 * @property radius The corner radius for each input field.
 * @property strokeWidth The width of the border for each input field.
 * @property spaceBetweenInputs The space between input fields.
 */
data class APTextInputStyle(
    val inputTextStyle: TextStyle = TextStyle(
        fontSize = 16.sp,
        fontWeight = FontWeight.W400,
        fontFamily = FontFamily.Default
    ),
    val inputTextColor: APThemeColor = APThemeColor(
        light = APColors.textLight,
        dark = APColors.textDark
    ),
    val placeholderTextColor: APThemeColor = APThemeColor(
        light = APColors.greyDarkLight,
        dark = APColors.greyDarkDark
    ),
    val labelTextStyle: TextStyle = TextStyle(
        fontSize = 14.sp,
        fontWeight = FontWeight.W400,
        fontFamily = FontFamily.Default
    ),
    val labelTextColor: APThemeColor = APThemeColor(
        light = APColors.textLight,
        dark = APColors.textDark
    ),
    val errorTextStyle: TextStyle = TextStyle(
        fontSize = 14.sp,
        fontWeight = FontWeight.W400,
        fontFamily = FontFamily.Default
    ),
    val errorTextColor: APThemeColor = APThemeColor(
        light = APColors.errorLight,
        dark = APColors.errorDark
    ),
    val borderInactiveColor: APThemeColor = APThemeColor(
        light = APColors.greyDarkAlpha66Light,
        dark = APColors.greyDarkAlpha66Dark
    ),
    val borderActiveColor: APThemeColor = APThemeColor(
        light = APColors.primaryLight,
        dark = APColors.primaryDark
    ),
    val borderErrorColor: APThemeColor = APThemeColor(
        light = APColors.errorLight,
        dark = APColors.errorDark
    ),
    val backgroundColor: APThemeColor = APThemeColor(
        light = APColors.backgroundLight,
        dark = APColors.backgroundDark
    ),
    val trailingIconsColor: APThemeColor = APThemeColor(
        light = APColors.textLight,
        dark = APColors.textDark
    ),
    val radius: Dp = 28.dp,
    val strokeWidth: Dp = BorderWidths.borderThin,
    val spaceBetweenInputs: Dp = 16.dp
) {
    /**
     * Builder class for creating APTextInputStyle instances.
     */
    class Builder(private var styleInstance: APTextInputStyle = APTextInputStyle()) {

        /**
         * Builds the APTextInputStyle with the configured values.
         *
         * @return APTextInputStyle - The configured style object.
         */
        fun build(): APTextInputStyle {
            // Returns the held instance itself, not a copy. Setters never change an existing
            // object: they put a fresh copy in the variable. So a style returned earlier keeps its
            // values after later setter calls, and two build calls with no setter between them
            // return the same object.
            return styleInstance
        }

        /**
         * Every setter works the same way: copy changes one named field and keeps all the others,
         * the result replaces the held style, and apply returns this builder for chaining. When a
         * field is set twice, the last call wins, so inputTextStyle(a).inputTextStyle(b) builds
         * with b.
         */
        fun inputTextStyle(inputTextStyle: TextStyle) = apply { styleInstance = styleInstance.copy(inputTextStyle = inputTextStyle) }
        fun inputTextColor(inputTextColor: APThemeColor) = apply { styleInstance = styleInstance.copy(inputTextColor = inputTextColor) }
        fun placeholderTextColor(placeholderTextColor: APThemeColor) = apply { styleInstance = styleInstance.copy(placeholderTextColor = placeholderTextColor) }
        fun labelTextStyle(labelTextStyle: TextStyle) = apply { styleInstance = styleInstance.copy(labelTextStyle = labelTextStyle) }
        fun labelTextColor(labelTextColor: APThemeColor) = apply { styleInstance = styleInstance.copy(labelTextColor = labelTextColor) }
        fun errorTextStyle(errorTextStyle: TextStyle) = apply { styleInstance = styleInstance.copy(errorTextStyle = errorTextStyle) }
        fun errorTextColor(errorTextColor: APThemeColor) = apply { styleInstance = styleInstance.copy(errorTextColor = errorTextColor) }
        /**
         * The inactive, active and error border colors are separate fields, so setting one leaves
         * the other two at their current values.
         */
        fun borderInactiveColor(borderInactiveColor: APThemeColor) = apply { styleInstance = styleInstance.copy(borderInactiveColor = borderInactiveColor) }
        fun borderActiveColor(borderActiveColor: APThemeColor) = apply { styleInstance = styleInstance.copy(borderActiveColor = borderActiveColor) }
        fun borderErrorColor(borderErrorColor: APThemeColor) = apply { styleInstance = styleInstance.copy(borderErrorColor = borderErrorColor) }
        fun backgroundColor(backgroundColor: APThemeColor) = apply { styleInstance = styleInstance.copy(backgroundColor = backgroundColor) }
        /**
         * Each color setter takes a whole APThemeColor, so the light and dark values are replaced
         * together. To change only one side, pass a pair that repeats the other side.
         */
        fun trailingIconsColor(trailingIconsColor: APThemeColor) = apply { styleInstance = styleInstance.copy(trailingIconsColor = trailingIconsColor) }
        /**
         * Takes a ready Dp. The Float overload below stores the same value, so radius(12.dp) and
         * radius(12f) both give 12.dp.
         */
        fun radius(radius: Dp) = apply { styleInstance = styleInstance.copy(radius = radius) }
        /**
         * Replaces the BorderWidths.borderThin default used when the builder starts from the
         * all-defaults style.
         */
        fun strokeWidth(strokeWidth: Dp) = apply { styleInstance = styleInstance.copy(strokeWidth = strokeWidth) }
        /**
         * The default spacing is 16.dp until this setter or its Float overload replaces it.
         */
        fun spaceBetweenInputs(spaceBetweenInputs: Dp) = apply { styleInstance = styleInstance.copy(spaceBetweenInputs = spaceBetweenInputs) }
        /**
         * Adds .dp to the raw number without any range check, so radius(8f) stores 8.dp, and 0f
         * stores 0.dp.
         */
        fun radius(radius: Float) = apply { styleInstance = styleInstance.copy(radius = radius.dp) }
        /**
         * Overload resolution picks this setter for a Float argument, so strokeWidth(1.5f) stores
         * 1.5.dp. A Dp argument goes to the setter above.
         */
        fun strokeWidth(strokeWidth: Float) = apply { styleInstance = styleInstance.copy(strokeWidth = strokeWidth.dp) }
        /**
         * Turns the number into dp in the same way, so spaceBetweenInputs(24f) replaces the 16.dp
         * default with 24.dp.
         */
        fun spaceBetweenInputs(spaceBetweenInputs: Float) = apply { styleInstance = styleInstance.copy(spaceBetweenInputs = spaceBetweenInputs.dp) }
    }
}
