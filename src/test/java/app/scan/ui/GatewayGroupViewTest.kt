/*
 * Google Pay in the group view: the stand-in answers cancelled by default, so nothing is paid;
 * once the test sets it to paid, the payment goes out with the Google Pay token.
 */
package app.scan.ui

import app.internal.OperationNone
import app.internal.Success
import app.navigation.GatewayListIntent
import app.navigation.ProceedTransaction
import app.ui.input.PartyType
import app.ui.input.RegulationsUI
import eu.quarivia.pay.sdk.model.APGateway
import eu.quarivia.pay.sdk.model.APGatewayType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.googlepay.GooglePayStandIn
import ui.common.ComposeHost

@RunWith(RobolectricTestRunner::class)
class GatewayGroupViewTest {
    @After
    fun unpaid() {
        ComposeHost.close()
        GooglePayStandIn.paymentToken = null
    }

    @Test
    fun googlePayIsCancelledByDefaultAndPaysWithTheTokenOnceSetToPaid() {
        val gateway = APGateway(1512, "Google Pay", APGatewayType.GOOGLE_PAY, "", "", listOf("PLN"))
        val sent = mutableListOf<GatewayListIntent>()
        ComposeHost.compose {
            GatewayGroupView.Content(true, listOf(gateway), Success(RegulationsUI("100100", "m", 1512, "PL", PartyType.PAYER, emptyList())),
                OperationNone(), OperationNone(), OperationNone(), { sent += it }, false, false, false)
        }
        ComposeHost.click("googlePayButton")
        assertTrue(sent.none { it is ProceedTransaction })
        GooglePayStandIn.paymentToken = "gpay-token-1"
        ComposeHost.click("googlePayButton")
        assertEquals(listOf(ProceedTransaction(gateway, googlePayToken = "gpay-token-1")), sent.filterIsInstance<ProceedTransaction>())
    }
}
