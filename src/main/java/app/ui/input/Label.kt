/*
 * Parses a label's HTML once, at construction, into full plain text, a short text and its embedded
 * links, with checkedState holding the checkbox state for the UI.
 */
package app.ui.input

import android.text.style.URLSpan
import androidx.compose.runtime.mutableStateOf
import androidx.core.text.HtmlCompat

data class Label(
    val labelId: Int,
    val inputLabel: String,
    val placement: LabelPlacement,
    val showCheckbox: Boolean,
    val checkboxRequired: Boolean
) {
    val fullLabel: String
    val shortLabel: String
    val links: ArrayList<HyperLink>
    val checkedState = mutableStateOf(false)

    init {
        val spanned = HtmlCompat.fromHtml(inputLabel, HtmlCompat.FROM_HTML_MODE_LEGACY)
        fullLabel = spanned.toString()
        // Only the HTML before the first marker is parsed for the short text; with no marker both
        // texts are equal.
        shortLabel = if (inputLabel.contains("<more_button>")) {
            HtmlCompat.fromHtml(
                inputLabel.split("<more_button>").first(), HtmlCompat.FROM_HTML_MODE_LEGACY
            ).toString()
        } else {
            fullLabel
        }
        links = ArrayList(
            spanned.getSpans(0, spanned.length, URLSpan::class.java).map {
                // Span offsets index the parsed text, so each link name is cut from fullLabel
                // rather than from the raw HTML.
                HyperLink(fullLabel.substring(spanned.getSpanStart(it), spanned.getSpanEnd(it)), it.url)
            }
        )
    }
}
