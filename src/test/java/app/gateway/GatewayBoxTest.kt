/*
 * The BLIK, bank, Visa and Google Pay screens (GatewayBox) in an activity against the stub server:
 * each shows its group's gateways, and a payment ends, once the payment page reports its end
 * through the bridge as the stub's page does, in the pre-transaction handed to the host. The BLIK
 * form refuses an empty or short code; the bank icons are the stub's, and downloading one again
 * keeps one cache entry for it; Google Pay sends nothing
 * while the stand-in answers cancelled.
 */
package app.gateway

import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModelProvider
import app.cache.AcceptorConfig
import app.image.ImageViewModel
import app.internal.AppCache
import app.internal.OperationNone
import app.internal.Success
import app.navigation.GatewayListViewModel
import app.payment.webview.JavascriptBridge
import eu.quarivia.pay.sdk.AutopayTest
import eu.quarivia.pay.sdk.R
import eu.quarivia.pay.sdk.model.APPreTransaction
import eu.quarivia.pay.sdk.model.APResult
import eu.quarivia.pay.sdk.ui.views.bank.APBankGatewayCompose
import eu.quarivia.pay.sdk.ui.views.blik.APBlikGatewayCompose
import eu.quarivia.pay.sdk.ui.views.google.APGooglePayGatewayCompose
import eu.quarivia.pay.sdk.ui.views.visa.APVisaGatewayCompose
import eu.quarivia.pay.sdk.ui.webview.APWebView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.googlepay.GooglePayStandIn
import stubs.server.StubServerRule
import ui.common.ComposeHost
import ui.common.ComposeHost.settle
import util.SensitiveDataUtils
import java.math.BigDecimal
import java.net.URL

/**
 * Runs each gateway screen inside a Robolectric activity against the class's stub server, checking
 * its state through the activity-scoped GatewayListViewModel.
 */
@RunWith(RobolectricTestRunner::class)
class GatewayBoxTest {
    companion object {
        @JvmField @ClassRule
        val server = StubServerRule()
    }

    private val done = mutableListOf<APPreTransaction>()
    /**
     * The same amount is passed to every screen.
     */
    private val amount = BigDecimal("10.00")
    private lateinit var activity: ComponentActivity
    private val viewModel get() = ViewModelProvider(activity)[GatewayListViewModel::class.java]

    /**
     * Searches the view tree depth first, checking a view itself before its children, and returns
     * the first APWebView or null when there is none.
     */
    private fun View.webView(): APWebView? = this as? APWebView
        ?: (this as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).webView() } }

    private fun show(content: @Composable () -> Unit) {
        AutopayTest.init()
        activity = ComposeHost.compose(content)
        // Waits until the gateway list has loaded, so each test starts with the stub's gateways in
        // place.
        settle { viewModel.gateways.value is Success }
    }

    /** Ticks the required regulation and presses the pay button. */
    private fun tickAndPay(gatewayId: Long, button: String = "payButton") {
        // Regulations are loaded per gateway, so this waits until the ones loaded belong to the
        // expected gateway, and not to an earlier one, and the button is shown.
        settle { viewModel.regulations.value.value?.gatewayId == gatewayId && ComposeHost.has(button) }
        // Clicks the first toggleable node through its OnClick semantics action; this assumes the
        // regulation checkbox is the first one.
        ComposeHost.nodes().first { SemanticsProperties.ToggleableState in it.config }.config[SemanticsActions.OnClick].action!!()
        ComposeHost.settle()
        ComposeHost.click(button)
    }

    /** Ends the payment page as the stub's page does. */
    private fun finishPage() {
        // The payment page opens in a web view somewhere under the decor view, so this waits until
        // one is attached before its bridge is looked up.
        settle { activity.window.decorView.webView() != null }
        (shadowOf(activity.window.decorView.webView()!!).getJavascriptInterface("PAYBM_MOBILE") as JavascriptBridge)
            .transactionFinishCallback("""{"status":"SUCCESS"}""")
        settle { done.isNotEmpty() }
        // Exactly one pre-transaction must reach the host, and it must report success.
        assertEquals(APResult.SUCCESS, done.single().status)
    }

    private fun payAndFinishPage(gatewayId: Long) {
        tickAndPay(gatewayId)
        finishPage()
    }

    @After
    fun unpaidAndClosed() {
        GooglePayStandIn.paymentToken = null
        ComposeHost.close()
    }

    @Test
    fun blikRefusesAnEmptyOrShortCodeAndPaysWithSixDigits() {
        show { APBlikGatewayCompose(amount, contentHeader = R.string.payment_summary_title, onPreTransactionDone = { done += it }) }
        assertTrue(ComposeHost.has(ComposeHost.string(R.string.payment_summary_title)))
        // Waits for the regulations to load so that the first press meets a fully shown form with
        // an empty code.
        settle { viewModel.regulations.value is Success }
        // The first press sends an empty code, the second a three-digit one; both must be refused.
        ComposeHost.click("payButton")
        ComposeHost.type("blikCode", "123")
        ComposeHost.click("payButton")
        assertTrue(ComposeHost.has(ComposeHost.string(R.string.gateway_blik_code_error)))
        // No payment started after either refused code.
        assertTrue(viewModel.paymentStateFlow.value is OperationNone)
        // Any number from 100000 to 999999 has six digits, so the code is valid whatever value is
        // drawn.
        ComposeHost.type("blikCode", (100000..999999).random().toString())
        payAndFinishPage(509)
    }

    @Test
    fun bankIconsComeFromTheStubAndAChosenBankPays() {
        show { APBankGatewayCompose(amount, onPreTransactionDone = { done += it }) }
        val bank = viewModel.gateways.value.value!!.first { it.gatewayId == 1001L }
        val images = ViewModelProvider(activity)[ImageViewModel::class.java]
        // Waits both for the icon's bytes to load and for the bank's icon to show under its
        // content description.
        settle { images.imageStates[bank.iconURL] is Success && ComposeHost.nodes().any { it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf("Bank Pomorski") } }
        // The bytes read straight from the icon URL on the stub must equal those the image view
        // model holds.
        assertArrayEquals(URL(bank.iconURL).readBytes(), images.imageStates[bank.iconURL]!!.value)
        // Dropping the in-memory state forces get to download the icon again.
        images.imageStates.remove(bank.iconURL)
        images.get(bank.iconURL)
        settle { images.imageStates[bank.iconURL] is Success }
        // The cache key for the icon is the cache prefix plus the SHA-256 hex of its URL; counting
        // keys that start with it shows the second download kept one entry for the icon rather
        // than adding another.
        val key = "${AcceptorConfig.cacheKeyPrefix}-${SensitiveDataUtils.sha256Hex(bank.iconURL)}"
        assertEquals(1, AppCache.entries.keys.count { it.toString().startsWith(key) })
        // The bank's tile is tagged with its gateway id.
        ComposeHost.click("bank-1001")
        payAndFinishPage(1001)
    }

    @Test
    fun visaPaysItsGateway() {
        show { APVisaGatewayCompose(amount, onPreTransactionDone = { done += it }) }
        payAndFinishPage(1523)
    }

    @Test
    fun googlePayIsCancelledByDefaultAndPaysOnceTheStandInIsPaid() {
        show { APGooglePayGatewayCompose(amount, onPreTransactionDone = { done += it }) }
        // Google Pay has its own pay button tag, so tickAndPay waits for and presses that one.
        tickAndPay(1512, "googlePayButton")
        ComposeHost.settle()
        assertTrue(viewModel.paymentStateFlow.value is OperationNone)
        // A token in the shape of a Google Pay payment response, with the gateway token inside
        // tokenizationData.
        GooglePayStandIn.paymentToken = """{"paymentMethodData":{"tokenizationData":{"type":"PAYMENT_GATEWAY","token":"gpay-1"}}}"""
        // The regulation stays ticked from the first attempt, so pressing the button again is
        // enough.
        ComposeHost.click("googlePayButton")
        finishPage()
    }
}
