/*
 * Defines the JSON shape Jackson maps a regulations reply onto: a top-level record with
 * identifiers, language and a ServiceModel, holding regulations that each carry their own list of
 * checkbox labels.
 * toRegulationsList converts it into the checkout domain RegulationsList.
 */
package api.response

import app.checkout.InputLabel
import app.checkout.Regulation
import app.checkout.RegulationsList
import com.fasterxml.jackson.annotation.JsonProperty

data class RegulationsResponse(
    @JsonProperty("serviceID") val serviceId: String,
    @JsonProperty("messageID") val messageId: String,
    @JsonProperty("gatewayID") val gatewayId: Long,
    @JsonProperty("language") val language: String,
    @JsonProperty("serviceModel") val serviceModel: ServiceModel,
    @JsonProperty("regulationList") val regulationList: List<Regulation>
) {
    /**
     * One regulation entry, whose labels come from the nested labelList; url is its only nullable
     * field.
     */
    data class Regulation(
        @JsonProperty("regulationID") val regulationId: Int,
        @JsonProperty("type") val type: String,
        @JsonProperty("url") val url: String?,
        @JsonProperty("labelList") val labelList: List<Label>
    )

    /**
     * The two boolean flags are independent, so a label can show a checkbox without requiring it;
     * placement may be null.
     */
    data class Label(
        @JsonProperty("labelID") val labelId: Int,
        @JsonProperty("inputLabel") val inputLabel: String,
        @JsonProperty("placement") val placement: String?,
        @JsonProperty("showCheckbox") val showCheckbox: Boolean,
        @JsonProperty("checkboxRequired") val checkboxRequired: Boolean
    )

    /**
     * The checkout domain form. The service model and each placement are matched to the domain
     * enums by name; a missing or unknown placement takes the first domain placement, and a
     * missing url becomes an empty string.
     */
    fun toRegulationsList(): RegulationsList = RegulationsList(
        serviceId, messageId, gatewayId, language, enumNamed(serviceModel.name),
        regulationList.mapTo(ArrayList()) { regulation ->
            Regulation(
                regulation.regulationId, regulation.type, regulation.url ?: "",
                regulation.labelList.mapTo(ArrayList()) {
                    InputLabel(it.labelId, it.inputLabel, enumNamed(it.placement), it.showCheckbox, it.checkboxRequired)
                }
            )
        }
    )

    private inline fun <reified E : Enum<E>> enumNamed(name: String?): E =
        enumValues<E>().firstOrNull { it.name.equals(name, ignoreCase = true) } ?: enumValues<E>().first()
}
