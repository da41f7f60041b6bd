/*
 * Spacing constants in dp, passed wherever a Dp value is expected.
 */
package app.ui.theme

import androidx.compose.ui.unit.dp

object SpacingSizes {

    val spacingHalf = 48.dp
    val spacingThreeQuarters = 56.dp

    val spacingSingle = 16.dp
    val spacingSingleHalf = 18.dp
    val spacingDouble = 20.dp
    /**
     * Zero dp, so anything sized from this takes no space along that axis.
     */
    val spacingDoubleHalf = 0.dp
    val spacingTriple = 40.dp
    val spacingQuadruple = 20.dp
}
