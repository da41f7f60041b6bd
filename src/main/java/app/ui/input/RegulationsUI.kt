/*
 * Builds the UI model for a set of regulations, either directly or from the checkout domain list.
 * Construction flattens every regulation's labels and splits them by placement into top, middle
 * and bottom lists, keeping their order. Checkbox states live in each Label, and
 * areRequiredAccepted reads them. getAcceptanceMap turns DEFAULT and RECURRING regulations into
 * acceptance fields for a payment group.
 */
package app.ui.input

import androidx.compose.runtime.mutableStateOf
import app.cache.AcceptorConfig
import app.checkout.RegulationsList
import eu.quarivia.pay.sdk.model.APGatewayPaymentGroup
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.NoWhenBranchMatchedException

data class RegulationsUI(
    val serviceId: String,
    val messageId: String,
    val gatewayId: Long,
    val language: String,
    val serviceModel: PartyType,
    val regulationList: List<Regulation>
) {
    val topLabels: ArrayList<Label>
    val middleLabels: ArrayList<Label>
    val bottomLabels: ArrayList<Label>
    val allChecked: Boolean
    val accepted = mutableStateOf(false)

    init {
        val allLabels = regulationList.map { it.labelList }.flatten()
        topLabels = ArrayList(allLabels.filter { it.placement == LabelPlacement.TOP })
        middleLabels = ArrayList(allLabels.filter { it.placement == LabelPlacement.MIDDLE })
        bottomLabels = ArrayList(allLabels.filter { it.placement == LabelPlacement.BOTTOM })
        // True when there are no labels or at least one shows a checkbox; two labels without
        // checkboxes give false.
        allChecked = allLabels.isEmpty() || allLabels.any { it.showCheckbox }
    }

    /**
     * Converts domain enums by ordinal, so reordering them changes the result; an unknown ordinal
     * throws NoWhenBranchMatchedException.
     */
    constructor(domain: RegulationsList) : this(
        domain.serviceId,
        domain.messageId,
        domain.gatewayId,
        domain.language,
        when (domain.serviceModel.ordinal) {
            0 -> PartyType.PAYER
            1 -> PartyType.MERCHANT
            else -> throw NoWhenBranchMatchedException()
        },
        domain.regulationList.map { regulation ->
            Regulation(
                regulation.regulationId,
                regulation.type,
                regulation.url,
                regulation.labelList.map { label ->
                    Label(
                        label.labelId,
                        label.inputLabel,
                        // domain placements are folded onto the three UI placements by position
                        when (label.placement.ordinal) {
                            // Domain position 0 maps to TOP, 1 and 3 to BOTTOM, 2 and 4 to MIDDLE.
                            0 -> LabelPlacement.TOP
                            1 -> LabelPlacement.BOTTOM
                            2 -> LabelPlacement.MIDDLE
                            3 -> LabelPlacement.BOTTOM
                            4 -> LabelPlacement.MIDDLE
                            else -> throw NoWhenBranchMatchedException()
                        },
                        label.showCheckbox,
                        label.checkboxRequired
                    )
                }
            )
        }
    )

    fun isPayer() = serviceModel == PartyType.PAYER

    fun getAcceptanceMap(group: APGatewayPaymentGroup): Map<String, String> {
        // Only an entry equal to true skips the fields; a missing or null entry does not.
        return if (AcceptorConfig.groupAcceptance[group] == true) {
            emptyMap()
        } else {
            // For example, RECURRING id 7 gives RecurringAcceptanceID=7,
            // RecurringAcceptanceState=ACCEPTED and a local timestamp; toMap keeps the last value
            // per key, so with two regulations of one type only the later one's fields remain.
            regulationList.filter { it.type == "DEFAULT" || it.type == "RECURRING" }.map {
                val sectionName = if (it.type == "RECURRING") "Recurring" else "DefaultRegulation"
                listOf(
                    "${sectionName}AcceptanceID" to it.regulationId.toString(),
                    "${sectionName}AcceptanceState" to "ACCEPTED",
                    "${sectionName}AcceptanceTime" to SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss", Locale.US
                    ).format(Date()),
                )
            }.flatten().toMap()
        }
    }

    /**
     * True when every checkboxRequired label is checked, and also when no label is required.
     */
    fun areRequiredAccepted() =
        !regulationList.map { it.labelList }.flatten().filter { it.checkboxRequired }
            .any { !it.checkedState.value }
}
