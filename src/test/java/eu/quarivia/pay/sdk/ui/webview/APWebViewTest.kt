/*
 * The payment page in APWebView: a bank payment's page opened by the SDK's own flow and ended by
 * its finish call, a page URL that has a query, a PDF link and an intent link from the page, and
 * camera requests from the page answered through CameraPermissionActivity. The test plays the
 * page's script: it calls the bridge as the stub's page does.
 */
package eu.quarivia.pay.sdk.ui.webview

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.ContextThemeWrapper
import android.webkit.PermissionRequest
import android.webkit.WebResourceRequest
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import app.internal.InProgress
import app.internal.Success
import app.navigation.GatewayListViewModel
import app.navigation.ProceedTransaction
import app.payment.webview.JavascriptBridge
import eu.quarivia.pay.sdk.Autopay
import eu.quarivia.pay.sdk.AutopayConfig
import eu.quarivia.pay.sdk.model.APEnvironmentType
import eu.quarivia.pay.sdk.model.APPreTransaction
import eu.quarivia.pay.sdk.model.APResult
import eu.quarivia.pay.sdk.ui.views.bank.APBankGatewayView
import eu.quarivia.pay.sdk.ui.webview.camerapersmission.CameraPermissionActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.PaymentStubServer
import java.math.BigDecimal
import java.net.URL
import java.time.Duration
import java.util.Base64
import javax.net.ssl.HttpsURLConnection

@RunWith(RobolectricTestRunner::class)
class APWebViewTest {
    /**
     * Robolectric builds a fresh activity for each test instance to host the views under test.
     */
    private val host = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Idles the main looper in 20 ms steps and checks the condition after each step, for up to 15
     * s of wall time; with the default condition it makes a single idle pass.
     */
    private fun settle(until: () -> Boolean = { true }) {
        val end = System.currentTimeMillis() + 15_000
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (until()) return
            Thread.sleep(20)
        } while (System.currentTimeMillis() < end)
        throw AssertionError("timed out")
    }

    /**
     * A depth-first search that returns the first APWebView in the tree; null means the page has
     * been closed.
     */
    private fun View.find(): APWebView? = this as? APWebView
        ?: (this as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).find() } }

    @Test
    fun paymentPageFinishEndsThePayment() {
        // Port 0 lets the server pick a free port; the finally block stops it even when an
        // assertion fails.
        val server = PaymentStubServer.start(0)
        try {
            // Points the "autopay.api.url" property at this test's own server, since this class
            // has no class-rule server.
            System.setProperty("autopay.api.url", server.baseUrl())
            // This token has the same shape as AutopayTest.token, built inline.
            val token = """{"access_token":"test-access-token","token_type":"mac","mac_key":"c3R1Yi1tYWMta2V5LTAxMjM0NTY3ODlhYmNkZWY=","mac_algorithm":"hmac-sha-256","expires_in":3600}"""
            Autopay.init(AutopayConfig.Builder(APEnvironmentType.DEV, Base64.getEncoder().encodeToString(token.toByteArray()), "100100", "acceptor-key-1").build())
            var done: APPreTransaction? = null
            // The amount and the callback are set before the view is attached.
            host.setContentView(APBankGatewayView(host).apply { amount = BigDecimal("12.50"); onPreTransactionDone = { done = it } })
            // Reads the gateway list view model from the host activity's store; the waits below
            // depend on the view using this same instance.
            val viewModel = ViewModelProvider(host)[GatewayListViewModel::class.java]
            settle { viewModel.gateways.value is Success }
            // Proceeds with gateway 1001 as a tap on it would, which should open its page in an
            // APWebView.
            viewModel.handleIntent(ProceedTransaction(viewModel.gateways.value.value!!.first { it.gatewayId == 1001L }))
            settle { host.window.decorView.find() != null }

            // The page loads in the SDK's APWebView; its Pay button settles the order, then the
            // script reports the status it got through the bridge.
            val webView = host.window.decorView.find()!!
            // The loaded URL carries VersionSDK=4_0 after a "?", because the page URL has no query
            // of its own.
            val url = shadowOf(webView).lastLoadedUrl
            assertTrue(url.endsWith("?VersionSDK=4_0"))
            // Once the query is removed, fetching the page shows that its script refers to
            // transactionFinishCallback.
            val pageUrl = url.substringBefore('?')
            assertTrue(URL(pageUrl).readText().contains("transactionFinishCallback"))
            // The POST to the page's /pay plays the Pay button, and its reply body is what the
            // page script would hand to the bridge.
            val pay = URL("$pageUrl/pay").openConnection() as HttpsURLConnection
            pay.requestMethod = "POST"
            val reply = pay.inputStream.bufferedReader().readText()
            (shadowOf(webView).getJavascriptInterface("PAYBM_MOBILE") as JavascriptBridge).transactionFinishCallback(reply)
            // Waits for both things: the callback has fired and the web view is gone from the
            // window.
            settle { done != null && host.window.decorView.find() == null }

            // The order was PENDING when made; the page's SUCCESS ends the payment and closes it.
            assertEquals(APResult.SUCCESS, done!!.status)
            // After the page's finish call the payment state is no longer InProgress.
            assertFalse(viewModel.paymentStateFlow.value is InProgress)
        } finally {
            server.stop()
        }
    }

    /**
     * The AppCompat theme lets the view build the AppCompat dialog that the camera test finds by
     * alertTitle; the three empty lambdas are callbacks of loadUrl.
     */
    private fun webView(url: String = "https://localhost/pay/1") = APWebView(ContextThemeWrapper(host, androidx.appcompat.R.style.Theme_AppCompat_Light))
        .apply { loadUrl(url, {}, {}, {}) }

    @Test
    fun pageUrlWithAQueryGetsTheVersionAsOneMoreParameter() {
        val webView = webView("https://localhost/pay/1?order=7")
        // When the URL already has a query, the version is appended with "&" rather than "?".
        assertEquals("https://localhost/pay/1?order=7&VersionSDK=4_0", shadowOf(webView).lastLoadedUrl)
    }

    @Test
    fun pdfLinkOpensChooser() {
        // The test calls the bridge directly with the REGULATION_CLICK status and the PDF URL as
        // the message, as the page's script would.
        val webView = webView()
        val pdf = "https://localhost/docs/regulamin.pdf"
        (shadowOf(webView).getJavascriptInterface("PAYBM_MOBILE") as JavascriptBridge)
            .linkClickCallback("""{"status":"REGULATION_CLICK","message":"$pdf"}""")
        // nextStartedActivity takes the next intent recorded on the shadow application.
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps a view intent of type application/pdf on the same URL.
        val target = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("application/pdf", target.type)
        assertEquals(pdf, target.dataString)
    }

    @Test
    fun intentLinkOpensTheIntentItDescribes() {
        val webView = webView()
        // An anonymous request describes a main-frame GET with a user gesture to an intent: URL.
        val link = object : WebResourceRequest {
            override fun getUrl() = Uri.parse("intent://scan/#Intent;scheme=zxing;package=com.example.scanner;end")
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        // A return of true means the WebView does not load the URL itself; the client starts an
        // activity instead.
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, link))
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("zxing://scan/", opened.dataString)
        assertEquals("com.example.scanner", opened.`package`)
    }

    /**
     * Records the outcome in answer, which stays "none" until grant or deny is called.
     */
    private class Request : PermissionRequest() {
        var answer = "none"
        override fun getOrigin(): Uri = Uri.EMPTY
        override fun getResources() = arrayOf(RESOURCE_VIDEO_CAPTURE)
        override fun grant(resources: Array<out String>?) { answer = "granted" }
        override fun deny() { answer = "denied" }
    }

    /** The page asks for the camera; the user answers the system dialog of CameraPermissionActivity. */
    private fun askCamera(webView: APWebView, result: Int): String {
        val request = Request()
        // The chrome client answers the page's request by starting CameraPermissionActivity, which
        // the test then builds from that started intent.
        webView.webChromeClient!!.onPermissionRequest(request)
        val activity = Robolectric.buildActivity(CameraPermissionActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        settle()
        // Until the user answers, the page's request stays unanswered and the activity stays open.
        assertEquals("none", request.answer)
        assertFalse(activity.isFinishing)
        val asked = shadowOf(activity).lastRequestedPermission
        // On a grant the shadow app also holds CAMERA, so any later permission check agrees with
        // the result passed in.
        if (result == PackageManager.PERMISSION_GRANTED) shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // The result is delivered with the request code and the permissions that the activity
        // actually asked for.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(result))
        settle()
        // The activity finishes once it has an answer; the request's answer shows what reached the
        // page.
        assertTrue(activity.isFinishing)
        return request.answer
    }

    @Test
    fun cameraGrantedIsGranted() {
        val webView = webView()
        assertEquals("granted", askCamera(webView, PackageManager.PERMISSION_GRANTED))
        // After the grant the view no longer counts a permission request as in progress.
        assertFalse(webView.isPermissionRequestInProgress)
    }

    @Test
    fun cameraDeniedTwiceShowsSettingsDialog() {
        val webView = webView()
        assertEquals("denied", askCamera(webView, PackageManager.PERMISSION_DENIED))
        // The first denial shows no dialog; only the second denial leads to the settings dialog.
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals("denied", askCamera(webView, PackageManager.PERMISSION_DENIED))
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals("Camera access needed", dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
    }
}
