/*
 * Border widths of 1 and 2 dp.
 */
package app.ui.theme

import androidx.compose.ui.unit.dp

object BorderWidths {

    val borderThin = 1.dp
    val borderThick = 2.dp
}
