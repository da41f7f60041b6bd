/*
 * Maps cursor positions between raw digits and the masked text by walking the mask's '#' slots.
 * For example, with the mask "#### ####", offset 5 maps to 6, which is after "1234 5".
 */
package app.internal

import androidx.compose.ui.text.input.OffsetMapping
import kotlin.math.abs

internal class CardMaskOffsetMapping(private val transformation: CardMaskVisualTransformation) :
    OffsetMapping {
    override fun originalToTransformed(offset: Int): Int {
        val absOffset = abs(offset)
        if (absOffset == 0) return 0

        var numberCount = 0
        var maskResultString = transformation.mask
        for ((index, char) in transformation.mask.withIndex()) {
            if (char == '#') numberCount++
            if (numberCount >= absOffset) {
                maskResultString = maskResultString.substring(0, index)
                break
            }
        }
        // The +1 places the cursor after the slot where the count reached the offset.
        return maskResultString.length + 1
    }

    override fun transformedToOriginal(offset: Int): Int {
        return transformation.mask.take(abs(offset)).count { it == '#' }
    }
}
