/*
 * Receives calls from the payment page's JavaScript, each carrying a JSON string with a status and
 * sometimes a message. It maps the status onto the SDK's result, event and error types. Every
 * outcome except those of linkClickCallback is posted to mainHandler, so the caller's callbacks
 * run on the main thread. Unparsable JSON yields a null status, which falls through to each
 * method's default.
 */
package app.payment.webview

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import eu.quarivia.pay.sdk.model.APError
import eu.quarivia.pay.sdk.model.APErrorType
import eu.quarivia.pay.sdk.model.APEvent
import eu.quarivia.pay.sdk.model.APResult
import org.json.JSONObject

/**
 * JavaScript bridge exposed to the payment WebView.
 *
 * The payment page communicates back to the native layer through these methods.
 *
 * All callbacks are dispatched on the main thread via a [Handler] because
 * [@JavascriptInterface] methods are invoked on a background JS engine thread,
 * while UI callbacks must execute on the UI thread.
 *
 * Lifecycle of a typical transaction:
 * 1. `transactionStartCallback`  — payment flow started.
 * 2. `transactionFinishCallback` — payment flow ended; parse status and notify the caller.
 * 3. `linkClickCallback`         — user tapped a link inside the page (PDF document or web page).
 *
 * @param context                 application/activity context used to open external URLs.
 * @param transactionCallback     invoked with an [APResult], or with null.
 * @param eventCallback           invoked with an [APEvent] for intermediate lifecycle events.
 * @param errorCallback           invoked with an [APError] when the page signals an error.
 */
class JavascriptBridge(
    private val context: Context,
    private val transactionCallback: (result: APResult?) -> Unit,
    private val eventCallback: (event: APEvent) -> Unit,
    private val errorCallback: (error: APError) -> Unit
) {
    /**
     * The handler is bound to the main looper at construction, so the bridge may be created on any
     * thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Called by the page when the payment process starts.
     *
     * @param response JSON string containing a `status` field which is mapped to an [APEvent].
     */
    @JavascriptInterface
    fun transactionStartCallback(response: String) {
        // Posts only when the status maps to an APEvent. Bad JSON, a missing status or an unknown
        // name posts nothing.
        APEvent.valueFrom(parseStatus(response))?.let { apEvent ->
            mainHandler.post { eventCallback.invoke(apEvent) }
        }
    }

    /** Called by the page when the payment process finishes without additional data. */
    @JavascriptInterface
    fun transactionFinishCallback() {
        // This no-argument overload always reports a null result.
        mainHandler.post { transactionCallback(null) }
    }

    /**
     * Called by the page when the payment process finishes, providing a result status.
     *
     * The status string is resolved in priority order:
     * 1. [APResult] — a payment outcome.
     * 2. [APEvent]  — an intermediate event.
     * 3. Link-click keywords, which open the URL from the `message` field.
     * 4. [APErrorType] — an error type that triggers the error callback.
     * 5. Fallback — invoke the transaction callback with null.
     *
     * @param response JSON string containing a `status` field and an optional `message` field.
     */
    @JavascriptInterface
    fun transactionFinishCallback(response: String) {
        val status = parseStatus(response)
        // The message field is optional. It holds the error text for error statuses and the URL
        // for link clicks, and is null when absent.
        val message = try {
            JSONObject(response).getString("message")
        } catch (e: Exception) {
            null
        }
        val result = APResult.valueFrom(status)
        if (result != null) {
            mainHandler.post { transactionCallback.invoke(result) }
            return
        }
        val event = APEvent.valueFrom(status)
        if (event != null) {
            mainHandler.post { eventCallback.invoke(event) }
            return
        }
        // Reached only when the status matched neither an APResult nor an APEvent. A recognised
        // error type posts an APError carrying the message, or "" when there is none. Anything
        // else, including a null status, posts a null result.
        if (status != "REGULATION_CLICK" && status != "WEBPAGE_CLICK") {
            val errorType = APErrorType.valueFrom(status)
            if (errorType != null) {
                mainHandler.post { errorCallback.invoke(APError(errorType, message ?: "")) }
            } else {
                mainHandler.post { transactionCallback.invoke(null) }
            }
            return
        }
        // Example: status "WEBPAGE_CLICK" with a web address in message, when it names no result
        // or event, reaches this line and is opened as a web page on the main thread.
        mainHandler.post { handleLinkClick(status, message) }
    }

    /**
     * Called by the page when the user taps a link embedded in the payment page.
     *
     * Supported link types:
     * - `REGULATION_CLICK` — opens a PDF (e.g. terms and conditions document).
     * - `WEBPAGE_CLICK`     — opens an external web page.
     *
     * @param response JSON string containing a `status` field identifying the link type
     *                 and a `message` field with the URL.
     */
    @JavascriptInterface
    fun linkClickCallback(response: String) {
        val status = parseStatus(response)
        val url = try {
            JSONObject(response).getString("message")
        } catch (e: Exception) {
            null
        }
        // Unlike the finish callback, this opens the URL directly on the calling bridge thread.
        // Any other status, or a null one, is ignored.
        when (status) {
            "REGULATION_CLICK" -> UrlOpener.openUrl(context = this.context, url = url, urlType = GatewayPayHandler.PDF)
            "WEBPAGE_CLICK" -> UrlOpener.openUrl(context = this.context, url = url, urlType = GatewayPayHandler.WEB_PAGE)
        }
    }

    /**
     * Returns null for invalid JSON or a missing status field; each caller treats null as an
     * unknown status.
     */
    private fun parseStatus(data: String): String? {
        return try {
            val json = JSONObject(data)
            json.getString("status")
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Mirrors linkClickCallback but takes the already parsed status and message. At most one
     * branch runs because the two statuses differ.
     */
    private fun handleLinkClick(status: String?, url: String?) {
        if (status == "REGULATION_CLICK") {
            UrlOpener.openUrl(context = this.context, url = url, urlType = GatewayPayHandler.PDF)
        }
        if (status == "WEBPAGE_CLICK") {
            UrlOpener.openUrl(context = this.context, url = url, urlType = GatewayPayHandler.WEB_PAGE)
        }
    }
}
