/*
 * Pairs a regulation's id, type and url with its mutable list of labels.
 */
package app.checkout

data class Regulation(
    val regulationId: Int,
    val type: String,
    val url: String,
    val labelList: ArrayList<InputLabel>
)
