/*
 * Pairs a link's visible text with its target URL from label HTML.
 */
package app.ui.input

data class HyperLink(val name: String, val url: String)
