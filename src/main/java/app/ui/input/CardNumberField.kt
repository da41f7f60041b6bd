/*
 * Wraps a TextFieldValue in its own TextFieldHolder subtype, adding no members.
 */
package app.ui.input

import androidx.compose.ui.text.input.TextFieldValue

class CardNumberField(field: TextFieldValue) : TextFieldHolder(field)
