/*
 * Card payment through the card view. Against the stub server a card in the service currency pays
 * straight to a pre-transaction; for a card the stub offers DCC for, the dialog shows the offer and
 * the card token is asked in the chosen currency (card currency: DCC_SELECTED, service currency:
 * DCC_DECLINED). The form refuses a wrong number or expiry.
 */
package app.scan.actions

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import app.cache.CacheRegistry
import app.checkout.DccStatus
import app.internal.OperationNone
import app.internal.Success
import app.navigation.GatewayListIntent
import app.navigation.ProceedCardTransaction
import app.payment2.CardPaymentProcessor
import app.ui.input.PartyType
import app.ui.input.RegulationsUI
import eu.quarivia.pay.sdk.AutopayTest
import eu.quarivia.pay.sdk.R
import eu.quarivia.pay.sdk.domain.repository.ApiRepository
import eu.quarivia.pay.sdk.model.APCardData
import eu.quarivia.pay.sdk.model.APGateway
import eu.quarivia.pay.sdk.model.APGatewayType
import eu.quarivia.pay.sdk.ui.views.card.APCardGatewayCompose
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServerRule
import ui.common.ComposeHost
import ui.common.ComposeHost.string
import ui.common.ComposeHost.texts
import java.math.BigDecimal

@RunWith(RobolectricTestRunner::class)
class GatewayCardViewTest {
    companion object {
        /**
         * The stub server is a class rule, so one instance starts before the first test of this
         * class and stops after the last.
         */
        @JvmField @ClassRule
        val server = StubServerRule()
    }

    /**
     * Disposes the composed screen after every test so the next test composes on an empty host.
     */
    @After
    fun close() = ComposeHost.close()

    /** Records the DCC status and currency of each card token asked for. */
    private class Recording(private val real: ApiRepository) : ApiRepository by real {
        // Entries are appended only after the real call returns, so a token request that throws is
        // not recorded; the list keeps call order.
        val tokens = mutableListOf<Pair<DccStatus, String?>>()
        // Class delegation forwards every other ApiRepository call to the wrapped repository
        // unchanged; only the token request is intercepted.
        override suspend fun getCardPaymentToken(cardData: APCardData, dccState: DccStatus, dccCurrency: String?, dccUuid: String?) =
            real.getCardPaymentToken(cardData, dccState, dccCurrency, dccUuid).also { tokens += dccState to dccCurrency }
    }

    /**
     * Settles and polls up to 400 times with 25 ms pauses, which gives a condition roughly ten
     * seconds plus settle time; the failure message lists the on-screen texts to show where the
     * flow stopped.
     */
    private fun await(condition: () -> Boolean) {
        repeat(400) { ComposeHost.settle(); if (condition()) return; Thread.sleep(25) }
        throw AssertionError("timed out; on screen: ${texts()}")
    }

    /**
     * Types into the five card fields by test tag; the default expiry "1230" becomes month 12 and
     * year 2030 in the card data that the last form test expects.
     */
    private fun fill(number: String, expiry: String = "1230") =
        listOf("cardNumber" to number, "cardFirstName" to "Jan", "cardLastName" to "Kowalski", "cardExpiry" to expiry, "cardCvv" to "123")
            .forEach { (tag, text) -> ComposeHost.type(tag, text) }

    /** Pays 100 PLN by card until the pre-transaction; chooseCurrency answers the DCC dialog. */
    private fun pay(number: String, chooseCurrency: String? = null): List<Pair<DccStatus, String?>> {
        // Init runs first so the registry already holds an ApiRepository to wrap; the cast on the
        // next line fails if that entry is missing.
        AutopayTest.init()
        val repository = Recording(CacheRegistry.cache["ApiRepository"] as ApiRepository)
        // Code that looks up "ApiRepository" in the registry now gets the recording wrapper, and a
        // new CardPaymentProcessor is registered alongside it.
        CacheRegistry.cache["ApiRepository"] = repository
        CacheRegistry.cache["CardPaymentProcessor"] = CardPaymentProcessor()
        var done = false
        // The pre-transaction callback only sets done; what the test checks is the list of token
        // requests.
        ComposeHost.compose { APCardGatewayCompose(BigDecimal("100.00"), onPreTransactionDone = { done = true }) }
        // Regulations and the fee for 100.00 (1.90% + 0.25) come first.
        await { texts().any { "2,15" in it } && ComposeHost.has("cardNumber") }
        fill(number)
        // Clicks every toggleable node (the regulation checkboxes) once, which turns each one from
        // off to on; any toggle already on would be turned off.
        ComposeHost.nodes().filter { SemanticsProperties.ToggleableState in it.config }
            .forEach { it.config[SemanticsActions.OnClick].action!!() }
        // Lets the toggled states recompose before the pay button is clicked.
        ComposeHost.settle()
        ComposeHost.click("payButton")
        // With no currency to choose, the flow must reach the pre-transaction without showing any
        // dialog.
        if (chooseCurrency != null) {
            // Worked numbers: 100.00 plus the 2.15 fee is 102.15 PLN; the rate is 0.2315 × 1.03 =
            // 0.238445, and 102.15 × 0.238445 = 24.357…, which is shown with a decimal comma as
            // 24,36 EUR.
            await { ComposeHost.has(string(R.string.dcc_dialog_title)) }
            // 102.15 PLN at the stub's rate 0.2315 plus its 3% margin
            assertTrue(texts().containsAll(listOf(string(R.string.dcc_dialog_amount, "24,36", "EUR"),
                string(R.string.dcc_dialog_current_rate, "PLN", "0,238445", "EUR"), string(R.string.dcc_dialog_amount, "102,15", "PLN"))))
            // The currency is picked by its visible text and then accepted; that choice sets the
            // DCC status of the single token request.
            ComposeHost.click(chooseCurrency)
            ComposeHost.click(string(R.string.dcc_dialog_accept_btn))
        }
        await { done }
        return repository.tokens
    }

    /**
     * No dialog appears for this card, so exactly one token request is sent, as DCC_NOT_ELIGIBLE
     * in PLN.
     */
    @Test
    fun cardInServiceCurrencyPaysStraightToPreTransaction() =
        assertEquals(listOf(DccStatus.DCC_NOT_ELIGIBLE to "PLN"), pay("5555555555554444"))

    /**
     * Choosing the card currency in the offer results in a single request marked DCC_SELECTED in
     * EUR.
     */
    @Test
    fun dccOfferIsShownAndPaysInTheCardCurrencyWhenChosen() =
        assertEquals(listOf(DccStatus.DCC_SELECTED to "EUR"), pay("4111111111111111", "EUR"))

    /**
     * Choosing the service currency in the offer results in a request marked DCC_DECLINED, and it
     * stays in PLN.
     */
    @Test
    fun declinedDccOfferPaysInTheServiceCurrency() =
        assertEquals(listOf(DccStatus.DCC_DECLINED to "PLN"), pay("4111111111111111", "PLN"))

    @Test
    fun formRefusesWrongNumberOrExpiry() {
        // The gateway is built directly here and not loaded, and the view's intents are collected
        // in sent rather than handled.
        val gateway = APGateway(1500, "Card", APGatewayType.CARD, "", "", listOf("PLN"))
        val sent = mutableListOf<GatewayListIntent>()
        ComposeHost.compose {
            // The regulations are passed in already loaded as Success, so the form shows at once;
            // the other arguments are passed exactly as written.
            GatewayCardView.Content(true, gateway, { sent += it }, Success(RegulationsUI("100100", "m", 1500, "PL", PartyType.PAYER, emptyList())),
                OperationNone(), OperationNone(), false, true, false, null)
        }
        // This number differs from the accepted one only in its last digit; the form shows the
        // number error.
        fill("4111111111111112")
        ComposeHost.click("payButton")
        assertTrue(texts().contains(string(R.string.card_form_number_error)))
        // The expiry "0120" is month 01 of 2020, which is in the past; sent must still be empty,
        // which proves that neither refusal emitted an intent.
        fill("4111111111111111", "0120")
        ComposeHost.click("payButton")
        assertTrue(texts().contains(string(R.string.card_form_expiry_error)) && sent.isEmpty())
        // When the number is right and the expiry is the default, exactly one intent goes out, and
        // its card data carries month 12 and the four-digit year 2030.
        fill("4111111111111111")
        ComposeHost.click("payButton")
        assertEquals(APCardData("4111111111111111", 12, 2030, "123", "Jan", "Kowalski"), (sent.single() as ProceedCardTransaction).cardData)
    }
}
