/*
 * Models a regulation or consent with its link and display labels, and derives the acceptance
 * parameters sent along with a payment. Only DEFAULT and RECURRING types produce parameters; any
 * other type yields an empty map.
 * toApRegulations turns the checkout domain list into this model.
 */
package eu.quarivia.pay.sdk.model

import app.checkout.RegulationsList
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Regulamin lub zgoda.
 *
 * Dla regulaminów typu DEFAULT i RECURRING [paymentParamsIfNeeded] zwraca parametry
 * akceptacji (ID, stan i czas akceptacji) do przekazania z płatnością.
 */
data class APRegulation(
    val regulationId: Int,
    val type: String,
    val url: String,
    val labelList: List<Label>
) {

    data class Label(
        val labelId: Int,
        val inputLabel: String,
        val placement: Placement,
        val showCheckbox: Boolean,
        val checkboxRequired: Boolean
    )

    enum class Placement {
        TOP,
        MIDDLE,
        BOTTOM
    }

    /**
     * Recomputed on every read, so the acceptance time is the moment of access in the default time
     * zone; e.g. RECURRING with id 5 gives RecurringAcceptanceID=5,
     * RecurringAcceptanceState=ACCEPTED and RecurringAcceptanceTime=now.
     */
    val paymentParamsIfNeeded: Map<String, String>
        get() {
            if (type != "DEFAULT" && type != "RECURRING") return mapOf()
            val prefix = if (type == "RECURRING") "Recurring" else "DefaultRegulation"
            return listOf(
                "${prefix}AcceptanceID" to regulationId.toString(),
                "${prefix}AcceptanceState" to "ACCEPTED",
                "${prefix}AcceptanceTime" to SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss",
                    Locale.US).format(Date())
            ).toMap()
        }
}

/**
 * The public form of a regulations list. Domain placements fold onto the three public ones by
 * position, as RegulationsUI folds them: 0 to TOP, 1 and 3 to BOTTOM, 2 and 4 to MIDDLE.
 */
internal fun RegulationsList.toApRegulations(): List<APRegulation> = regulationList.map { regulation ->
    APRegulation(
        regulation.regulationId,
        regulation.type,
        regulation.url,
        regulation.labelList.map { label ->
            APRegulation.Label(
                label.labelId,
                label.inputLabel,
                when (label.placement.ordinal) {
                    0 -> APRegulation.Placement.TOP
                    1, 3 -> APRegulation.Placement.BOTTOM
                    else -> APRegulation.Placement.MIDDLE
                },
                label.showCheckbox,
                label.checkboxRequired
            )
        }
    )
}
