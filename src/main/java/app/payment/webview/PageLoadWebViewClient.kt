/*
 * Drives the payment WebView's page lifecycle through state kept on the shared APWebView. Every
 * page start re-arms the connection timeout check, and every finish clears timeoutOccured. Only
 * the first finish ever delivers PAGE_LOADED, through the view's main loop handler. Navigations
 * whose URL does not start with "http" are handed to another app instead of being loaded.
 */
package app.payment.webview

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import eu.quarivia.pay.sdk.model.APError
import eu.quarivia.pay.sdk.model.APEvent
import eu.quarivia.pay.sdk.ui.webview.APWebView
import util.AppLogger

/**
 * WebViewClient that manages page loading lifecycle for the payment WebView.
 *
 * Responsibilities:
 * - Runs a timeout verification on every page start.
 * - Notifies the host app when the payment page has loaded for the first time.
 * - Clears the timeout flag on successful page load.
 * - Intercepts non-HTTP URLs (e.g. tel:, sms:, intent:) and opens them
 *   in the appropriate external app instead of loading them in the WebView.
 *
 * @param webView               the owning [APWebView] instance.
 * @param timeoutCallback       passed to [APWebView.verifyConnectionTimeout] whenever a page starts loading.
 * @param pageLoadedCallback    invoked with [APEvent.PAGE_LOADED] when the first page finishes loading.
 */
internal class PageLoadWebViewClient(
    private val webView: APWebView,
    private val timeoutCallback: (error: APError) -> Unit,
    private val pageLoadedCallback: (event: APEvent) -> Unit
) : WebViewClient() {

    /** Starts the connection timeout watchdog as soon as the page begins loading. */
    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        // This runs on every start, so each navigation re-arms the check with the same callback.
        webView.verifyConnectionTimeout(timeoutCallback)
    }

    /**
     * Called when the page finishes loading.
     * Clears the timeout flag and, on the first load only,
     * posts to the main loop handler so the caller's [pageLoadedCallback] is invoked.
     */
    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        // The flag is reset before the first-load check, so a finished page always clears a
        // timeout raised for it, whether or not it is the first page.
        webView.timeoutOccured.set(false)
        // compareAndSet makes the notification fire once per APWebView: the first finish flips
        // false to true, and later finishes see true and skip. If mainLoopHandler is null the flag
        // is still flipped, so no notification is posted on any later load.
        if (webView.firstPageLoaded.compareAndSet(false, true)) {
            webView.mainLoopHandler?.post { notifyPageLoaded(pageLoadedCallback) }
        }
    }

    /**
     * Intercepts URL navigation requests.
     * Non-HTTP URLs (tel, sms, mailto, etc.) are forwarded to an external activity via an
     * [Intent.ACTION_VIEW] intent; an intent: URL is parsed into the intent it describes, opened
     * as from a browser.
     *
     * @return `true` if the URL was handled externally, `false` to let the WebView load it as normal.
     */
    override fun shouldOverrideUrlLoading(
        webView: WebView?,
        request: WebResourceRequest?
    ): Boolean {
        val url = request?.url
        // Anything not beginning with "http" (which also covers https) is sent out, so "tel:123"
        // becomes an ACTION_VIEW intent. A null request or URL returns false and loads normally.
        return if (url != null && !url.toString().startsWith("http")) {
            try {
                val intent = if (url.scheme == "intent") {
                    Intent.parseUri(url.toString(), Intent.URI_INTENT_SCHEME)
                        .apply { addCategory(Intent.CATEGORY_BROWSABLE); component = null; selector = null }
                } else {
                    Intent(Intent.ACTION_VIEW, Uri.parse(url.toString()))
                }
                // This uses the field, not the parameter of the same name that shadows it.
                this.webView.context.startActivity(intent)
            } catch (e: Exception) {
                // When no app accepts the intent, the failure is only logged, and only while
                // AppLogger is enabled. The URL still counts as handled, so the WebView never
                // tries to load it.
                if (AppLogger.isEnabled.get()) {
                    Log.d("CheckoutLogger", "****************************************************************************")
                    Log.d("CheckoutLogger", "****")
                    for (line in AppLogger.formatLines("shouldOverrideUrlLoading()", "App not found to handle action")) {
                        Log.d("CheckoutLogger", line)
                    }
                    Log.d("CheckoutLogger", "****")
                    Log.d("CheckoutLogger", "****************************************************************************")
                }
            }
            true
        } else {
            false
        }
    }

    private fun notifyPageLoaded(pageLoadedCallback: (APEvent) -> Unit) {
        pageLoadedCallback.invoke(APEvent.PAGE_LOADED)
    }
}
