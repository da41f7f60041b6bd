/*
 * The SDK's layout dimensions: paddings, spacings and indents. The eight spacing sizes are the
 * ones SpacingSizes holds, under the same names.
 */
package app.ui.theme

import androidx.compose.ui.unit.dp

object Dimens {

    val spacingHalf = SpacingSizes.spacingHalf
    val spacingThreeQuarters = SpacingSizes.spacingThreeQuarters
    val spacingSingle = SpacingSizes.spacingSingle
    val spacingSingleHalf = SpacingSizes.spacingSingleHalf
    val spacingDouble = SpacingSizes.spacingDouble
    val spacingDoubleHalf = SpacingSizes.spacingDoubleHalf
    val spacingTriple = SpacingSizes.spacingTriple
    val spacingQuadruple = SpacingSizes.spacingQuadruple

    val spacingSmall = 4.dp
    val spacingMedium = 8.dp
    val spacingLarge = 16.dp
    val spacingExtraLarge = 24.dp
    val defaultSpacing = 16.dp

    val contentPadding = 16.dp
    val topPadding = 8.dp
    val startPadding = 16.dp
    val endPadding = 8.dp
    val footerTopPadding = 24.dp
    val horizontalPadding = 16.dp
    val verticalPadding = 8.dp
    val iconPadding = 4.dp

    val rowSpacing = 8.dp
    val columnSpacing = 8.dp
    /** Checkbox width (spacingDouble) plus rowSpacing, so text below lines up with the label. */
    val checkboxIndent = spacingDouble + rowSpacing

    val dialogPadding = 24.dp
    val dialogInnerPadding = 16.dp
    val dialogHorizontalPadding = 16.dp
}
