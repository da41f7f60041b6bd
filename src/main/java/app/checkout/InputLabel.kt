/*
 * Describes one label: its text, its placement and two separate checkbox flags.
 */
package app.checkout

data class InputLabel(
    val labelId: Int,
    val inputLabel: String,
    val placement: CustomerFeeText,
    val showCheckbox: Boolean,
    val checkboxRequired: Boolean
)
