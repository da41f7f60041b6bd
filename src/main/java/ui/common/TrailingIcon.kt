/*
 * Bundles a trailing icon's painter, accessibility description and tap handler.
 */
package ui.common

import androidx.compose.ui.graphics.painter.Painter

data class TrailingIcon(
    val painter: Painter,
    val contentDescription: String,
    val onClick: () -> Unit
)
