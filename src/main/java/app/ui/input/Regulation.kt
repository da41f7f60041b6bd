/*
 * Groups one regulation's id, type and URL with its labels.
 */
package app.ui.input

data class Regulation(
    val regulationId: Int, val type: String, val url: String, val labelList: List<Label>
)
