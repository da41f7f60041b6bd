/*
 * Shows typed characters through a mask. Every literal that is not '#' is inserted before the next
 * typed character.
 */
package app.internal

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation

internal class CardMaskVisualTransformation(val mask: String) : VisualTransformation {
    private val literalIndices = mask.indices.filter { mask[it] != '#' }

    override fun filter(text: AnnotatedString): TransformedText {
        var result = ""
        var maskIndex = 0
        for (textIndex in 0 until text.length) {
            val c = text[textIndex]
            // For example, the mask "## ##" and the input "123" give "12 3".
            while (maskIndex in literalIndices) result += mask[maskIndex++]
            result += c
            maskIndex++
        }
        return TransformedText(AnnotatedString(result), CardMaskOffsetMapping(this))
    }
}
