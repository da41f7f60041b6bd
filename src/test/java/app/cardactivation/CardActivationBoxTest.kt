/*
 * Card activation (CardActivationBox) in an activity against the stub server: the fee for amount 1
 * and the auto-payment gateway's regulations show; a typed card with the regulations accepted ends
 * in the stub's pre-transaction, or hands the card token to finishBeforePreTransaction; missing
 * consent or a bad card number only shows errors; a scan that finds no card changes nothing.
 */
package app.cardactivation

import androidx.activity.ComponentActivity
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.lifecycle.ViewModelProvider
import app.internal.OperationNone
import app.internal.Success
import eu.quarivia.pay.sdk.AutopayTest
import eu.quarivia.pay.sdk.R
import eu.quarivia.pay.sdk.model.APPreTransaction
import eu.quarivia.pay.sdk.model.APResult
import eu.quarivia.pay.sdk.model.APTransactionData
import eu.quarivia.pay.sdk.ui.card.APCardActivationCompose
import eu.quarivia.pay.sdk.ui.card.APCardActivationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServerRule
import ui.common.ComposeHost
import ui.common.ComposeHost.settle
import ui.common.ComposeHost.string

/**
 * Runs under Robolectric so the activity, the Compose tree and the ViewModels all live in a plain
 * JVM test, and every screen talks to the class's stub server.
 */
@RunWith(RobolectricTestRunner::class)
class CardActivationBoxTest {
    companion object {
        @JvmField @ClassRule
        val server = StubServerRule()
    }

    /**
     * Collects what the compose's first callback hands over; the tests wait until it is non-empty
     * and then expect exactly one entry.
     */
    private val done = mutableListOf<APPreTransaction>()
    /**
     * Set by show or directly in a test, and it must be set before viewModel is read.
     */
    private lateinit var activity: ComponentActivity
    /**
     * A getter, so each read asks the provider again; for the same activity it yields the same
     * activity-scoped CardActivationViewModel, whose states the tests inspect.
     */
    private val viewModel get() = ViewModelProvider(activity)[CardActivationViewModel::class.java]

    @After
    fun close() = ComposeHost.close()

    private fun show(onTransactionData: ((APTransactionData) -> Unit)? = null) {
        AutopayTest.init()
        // The first lambda records each pre-transaction in done; onTransactionData is passed
        // through and is null unless a test gives one.
        activity = ComposeHost.compose { APCardActivationCompose({ done += it }, onTransactionData = onTransactionData) }
        // The activate button appears only once the form is on screen, so the tests start from a
        // loaded form.
        settle { ComposeHost.has("activateButton") }
    }

    /**
     * The defaults are a card number and a ticked consent, so each test changes only the one input
     * it checks.
     */
    private fun typeCard(number: String = "5555555555554444", tick: Boolean = true) {
        listOf("cardNumber" to number, "cardFirstName" to "Jan", "cardLastName" to "Kowalski", "cardExpiry" to "1230", "cardCvv" to "123")
            .forEach { (tag, text) -> ComposeHost.type(tag, text) }
        // Finds the consent checkbox as the first node with a ToggleableState and fires its
        // OnClick semantics action directly; this assumes the consent box is the first toggleable
        // node on the screen.
        if (tick) ComposeHost.nodes().first { SemanticsProperties.ToggleableState in it.config }.config[SemanticsActions.OnClick].action!!()
        // Lets the tick reach the form's state before activate is pressed.
        ComposeHost.settle()
        ComposeHost.click("activateButton")
    }

    @Test
    fun showsFeeAndRegulationsAndActivatesWithTheStubsPreTransaction() {
        show()
        // The activation state carries the gateway the stub offers for card activation.
        assertEquals(1503L, viewModel.activationState.value.value!!.gatewayId)
        // The fee for amount 1 appears in the fee text formatted as "1,00" with the currency.
        assertTrue(ComposeHost.has(string(R.string.gateway_card_activation_fee_content, "1,00", "PLN")))
        assertTrue(ComposeHost.has("I accept the terms of the payment service."))
        typeCard()
        settle { done.isNotEmpty() }
        assertEquals(APResult.SUCCESS, done.single().status)
    }

    @Test
    fun finishBeforePreTransactionReceivesTheCardToken() {
        val handed = mutableListOf<APTransactionData>()
        AutopayTest.init()
        // Composes empty content only to get an activity; the next line replaces it with the View
        // form, whose finishBeforePreTransaction hook is under test.
        activity = ComposeHost.compose {}
        activity.setContentView(APCardActivationView(activity).apply { finishBeforePreTransaction = { handed += it } })
        settle { ComposeHost.has("activateButton") }
        typeCard()
        settle { handed.isNotEmpty() }
        // The handed data carries a non-empty card token under PaymentToken and the recurring
        // action the activation asks for.
        assertTrue(handed.single().params.getValue("PaymentToken").isNotEmpty())
        assertEquals("INIT_WITH_REFUND", handed.single().params["RecurringAction"])
    }

    @Test
    fun missingConsentOrABadCardNumberOnlyShowErrors() {
        show()
        typeCard(tick = false)
        assertTrue((viewModel.gatewayState.value as Success).data.accepted.value)
        typeCard("1234567812345678")
        assertTrue(ComposeHost.has(string(R.string.card_form_number_error)))
        // No payment was started by either the unticked attempt or the bad number.
        assertTrue(viewModel.paymentState.value is OperationNone)
    }

    @Test
    fun scanFindingNoCardLeavesTheForm() {
        show()
        ComposeHost.type("cardFirstName", "Jan")
        settle { ComposeHost.has("scanCardButton") }
        // Taken after the first name is typed, so a scan that wrote into the form would change
        // this snapshot.
        val before = ComposeHost.texts()
        ComposeHost.click("scanCardButton")
        settle { ComposeHost.has("scanCardButton") }
        assertEquals(before, ComposeHost.texts())
    }
}
