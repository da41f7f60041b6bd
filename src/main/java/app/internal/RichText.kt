/*
 * Joins text fragments into one AnnotatedString, in list order. Each fragment's TextStyle is
 * turned into a span style.
 */
package app.internal

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle

/**
 * Builds an [AnnotatedString] from a [List] of text fragments, each a [Pair] of a [String]
 * and the [TextStyle] applied to it.
 *
 * @param list A [List] of text fragments [Pair] of a [String] and [TextStyle].
 */
internal fun buildStyledText(list: List<Pair<String, TextStyle>>): AnnotatedString = buildAnnotatedString {
    for (textFragment in list) {
        textFragment.apply {
            // Only character-level properties are copied into the SpanStyle. Other TextStyle
            // settings, such as alignment or line height, are dropped.
            withStyle(
                style = SpanStyle(
                    color = second.color,
                    fontSize = second.fontSize,
                    fontWeight = second.fontWeight,
                    fontFamily = second.fontFamily,
                    letterSpacing = second.letterSpacing,
                    textDecoration = second.textDecoration,
                )
            ) {
                append(first)
            }
        }
    }
}
