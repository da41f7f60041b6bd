/*
 * Builds fixed sample data for previews: one shared stub API repository, a gateway of any chosen
 * type, and a regulations model. The regulations model holds one regulation with two labels.
 */
package app.internal

import androidx.compose.ui.tooling.preview.datasource.LoremIpsum
import app.ui.input.Label
import app.ui.input.LabelPlacement
import app.ui.input.PartyType
import app.ui.input.Regulation
import app.ui.input.RegulationsUI
import eu.quarivia.pay.sdk.model.APGateway
import eu.quarivia.pay.sdk.model.APGatewayType

internal object SampleDataFactory {
    /**
     * Both preview view models register this same instance.
     */
    val apiRepository = StubApiRepository()

    /**
     * All gateways share the id 1500, the name and the image URL. Only the type changes.
     */
    fun createGateway(type: APGatewayType) = APGateway(
        1500L,
        "gatewayName",
        type,
        "",
        "https://images.sample.example/pomoc/grafika/1500.png",
        emptyList()
    )

    fun createServiceModel(): RegulationsUI {
        val regulations = mutableListOf<Regulation>()
        val partyType = PartyType.PAYER
        // The first label uses the default text, which contains HTML anchors and a <more_button>
        // marker. The second label uses long filler text.
        val labels = mutableListOf<Label>(createLabel())
        // Joins 50 filler words with spaces.
        val longText = LoremIpsum(50).values.joinToString(" ")
        labels.add(createLabel(longText))
        regulations.add(
            Regulation(
                123,
                "DEFAULT",
                "url",
                labels.map { it }
            )
        )
        // The regulation list is copied so the result does not share the mutable list.
        return RegulationsUI(
            "serviceId",
            "messageID",
            123L,
            "language",
            partyType,
            regulations.toList()
        )
    }

    fun createLabel(
        inputLabel: String = "Jeśli chcesz wykonać płatność, zaakceptuj <a id=\"regulations_pdf\" href=https://checkout.sample.example/webapi/regulation?ServiceID=SERVICE_ID&MessageID=MESSAGE_ID&Type=DEFAULT&Language=PL&Hash=HASH>regulamin</a> i <a class=\"privacy-policy\" href=\"https://www.sample.example/storage/app/media/Sample_pl/Dokumenty/polityka-prywatnosci.pdf\">politykę prywatności Sample Operator S.A.</a>oraz żądanie natychmiastowej realizacji usługi płatniczej.<more_button>Chcę, aby usługa została zrealizowana niezwłocznie i wiem, że nie otrzymam zwrotu poniesionych kosztów w przypadku odstąpienia od umowy."
    ) = Label(
        123,
        inputLabel,
        LabelPlacement.MIDDLE,
        true,
        false
    )
}
