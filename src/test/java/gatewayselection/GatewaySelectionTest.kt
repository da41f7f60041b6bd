/*
 * The gateway list screen (APGatewayListView) in an activity against the stub server: loading the
 * groups, opening one with its regulations and fee, paying (pre-transaction or transaction data
 * handed to the host), the empty list's error view with retry, and an expired token.
 */
package gatewayselection

import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModelProvider
import app.internal.Success
import app.payment.webview.JavascriptBridge
import app.navigation.GatewayListViewModel
import eu.quarivia.pay.sdk.AutopayTest
import eu.quarivia.pay.sdk.Autopay
import eu.quarivia.pay.sdk.model.APError
import eu.quarivia.pay.sdk.model.APErrorType
import eu.quarivia.pay.sdk.model.APGatewayPaymentGroup
import eu.quarivia.pay.sdk.model.APPreTransaction
import eu.quarivia.pay.sdk.model.APSdkState
import eu.quarivia.pay.sdk.model.APTransactionData
import eu.quarivia.pay.sdk.ui.list.APGatewayListView
import eu.quarivia.pay.sdk.ui.webview.APWebView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.server.StubServerRule
import ui.common.ComposeHost
import java.math.BigDecimal

@RunWith(RobolectricTestRunner::class)
class GatewaySelectionTest {
    companion object {
        @JvmField @ClassRule
        val server = StubServerRule()
    }

    /**
     * Each test gets a new activity and a new view, and the callbacks below collect events in the
     * order they arrive.
     */
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    private val states = mutableListOf<APSdkState>()
    private val errors = mutableListOf<Throwable>()
    private val preTransactions = mutableListOf<APPreTransaction>()
    /**
     * The amount, the email and all callbacks are set before show attaches the view.
     */
    private val view = APGatewayListView(activity).apply {
        amount = BigDecimal("100.00")
        customerEmail = "jan@example.com"
        onPaymentStateChange = { states += it }
        onPreTransactionDone = { preTransactions += it }
        onPreTransactionError = { errors += it }
    }
    /**
     * Declared as a getter, so each read asks the activity's store, which hands back the same
     * instance for the same owner and class.
     */
    private val viewModel get() = ViewModelProvider(activity)[GatewayListViewModel::class.java]

    private fun show() = activity.setContentView(view)

    /** Empties the screen and runs what it left queued, as ComposeHost.close does. */
    @After
    fun close() {
        // Replacing the content with an empty View detaches the list view before the queued work
        // runs.
        activity.setContentView(View(activity))
        ComposeHost.settle()
    }

    /**
     * Checks the condition before idling and allows 10 s; check throws IllegalStateException with
     * the screen's texts on timeout.
     */
    private fun settle(until: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!until()) {
            check(System.currentTimeMillis() < end) { "timed out; shown: ${texts()}" }
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }
    }

    /**
     * The view's first child is taken as the Compose root; the unmerged tree is flattened in
     * pre-order with the root first, so each node contributes only its own text.
     */
    private fun nodes(node: SemanticsNode = ((view.getChildAt(0) as ViewRootForTest).semanticsOwner.unmergedRootSemanticsNode)): List<SemanticsNode> =
        listOf(node) + node.children.flatMap { nodes(it) }

    private fun SemanticsNode.texts(): List<String> = nodes(this).flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    /**
     * Returns an empty list when nothing is attached, so the cast in nodes is never reached on an
     * empty view.
     */
    private fun texts(): List<String> = if (view.childCount == 0) emptyList() else nodes().first().texts()

    private fun click(predicate: (SemanticsNode) -> Boolean) {
        // Pre-order places descendants after their ancestors, so the last clickable match is the
        // deepest or latest one; one idle pass follows the click.
        nodes().last { SemanticsActions.OnClick in it.config && predicate(it) }.config[SemanticsActions.OnClick].action!!.invoke()
        ShadowLooper.idleMainLooper()
    }

    /**
     * Matches any clickable node whose subtree has a text containing the given string.
     */
    private fun clickText(text: String) = click { node -> node.texts().any { it.contains(text) } }

    private fun webView(view: View): APWebView? = view as? APWebView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { webView(group.getChildAt(it)) } }

    /**
     * Opens Visa Mobile, waits for its regulations and fee, clicks the last toggleable node, then
     * clicks the last clickable node whose subtree has the payButton tag.
     */
    private fun openVisaAndPay() {
        show()
        settle { "Visa Mobile" in texts() }
        clickText("Visa Mobile")
        settle { viewModel.regulations.value is Success && viewModel.customerFeeFlow.value is Success }
        click { SemanticsProperties.ToggleableState in it.config }
        click { node -> nodes(node).any { it.config.getOrNull(SemanticsProperties.TestTag) == "payButton" } }
    }

    @Test
    fun loadsGroupsOpensOneWithRegulationsAndFeeAndGoesBack() {
        AutopayTest.init()
        show()
        // The gateway list state lists 8 entries when the currency is PLN.
        settle { states.lastOrNull() is APSdkState.APGatewaysList }
        assertEquals(8, (states.last() as APSdkState.APGatewaysList).data.size)
        assertTrue(texts().containsAll(listOf("BLIK", "Payment card", "Bank transfer", "Google Pay", "Visa Mobile")))

        clickText("Visa Mobile")
        settle { viewModel.customerFeeFlow.value is Success && viewModel.regulations.value is Success }
        // Opening the group emits a details state for VISA, and the fee for 100.00 comes back as
        // 1.50.
        assertEquals(APSdkState.APGatewayDetails(APGatewayPaymentGroup.VISA), states.last())
        assertEquals(BigDecimal("1.50"), viewModel.customerFeeFlow.value.value!!.customerFee)
        settle { "payButton" in nodes().mapNotNull { it.config.getOrNull(SemanticsProperties.TestTag) } }

        // Back from the details screen returns to the list state, and the group texts show again.
        activity.onBackPressedDispatcher.onBackPressed()
        settle { states.last() is APSdkState.APGatewaysList && "BLIK" in texts() }
    }

    @Test
    fun payingReportsThePreTransaction() {
        AutopayTest.init()
        openVisaAndPay()
        // The pre-transaction's page opens in the SDK's web view; the page ends it through the bridge.
        settle { webView(view) != null }
        (shadowOf(webView(view)).getJavascriptInterface("PAYBM_MOBILE") as JavascriptBridge).transactionFinishCallback()
        // Waits for the pre-transaction and for the state to go back to the list.
        settle { preTransactions.isNotEmpty() && states.last() is APSdkState.APGatewaysList }
        assertTrue(preTransactions.single().redirectUrl!!.startsWith(server.baseUrl()))
    }

    @Test
    fun finishBeforePreTransactionReceivesTheTransactionData() {
        AutopayTest.init()
        val handed = mutableListOf<APTransactionData>()
        // With this callback set, the transaction data goes to the host and no pre-transaction is
        // made.
        view.finishBeforePreTransaction = { handed += it }
        openVisaAndPay()
        settle { handed.isNotEmpty() }
        // The data carries gateway 1523 for the Visa Mobile group and the email set on the view.
        assertEquals(1523L, handed.single().gatewayId)
        assertEquals("jan@example.com", handed.single().email)
        assertTrue(preTransactions.isEmpty())
    }

    @Test
    fun emptyListShowsTheErrorViewAndRetryLoads() {
        // With USD the list is empty and the error view shows; init goes back to PLN before the
        // retry.
        AutopayTest.init("USD")
        show()
        settle { "No payment methods are available." in texts() }
        AutopayTest.init()
        clickText("Try again")
        settle { "Visa Mobile" in texts() }
    }

    @Test
    fun expiredTokenReachesTheHostAndRetryWorksAfterUpdate() {
        AutopayTest.init()
        // The unknown token's TOKEN_EXPIRED reaches onPreTransactionError exactly once; retry
        // loads the list after the valid token is restored.
        Autopay.updateToken(AutopayTest.token("unknown-token"))
        show()
        settle { errors.isNotEmpty() }
        assertEquals(APErrorType.TOKEN_EXPIRED, (errors.single() as APError).type)
        Autopay.updateToken(AutopayTest.token("test-access-token"))
        clickText("Try again")
        settle { "Visa Mobile" in texts() }
    }
}
