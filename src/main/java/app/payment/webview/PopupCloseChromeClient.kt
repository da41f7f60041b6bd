/*
 * Closes the popup held by the APWebView when the page calls window.close(); the window argument
 * is passed to super but is not used to pick which view closes.
 */
package app.payment.webview

import android.webkit.WebChromeClient
import android.webkit.WebView
import eu.quarivia.pay.sdk.ui.webview.APWebView

/**
 * WebChromeClient that listens for the [onCloseWindow] callback, which fires when
 * the loaded page calls `window.close()`.
 * On that event the pop-up WebView is closed via [APWebView.closePopupWebView].
 *
 * @param webView the [APWebView] whose pop-up is closed.
 */
internal class PopupCloseChromeClient(private val webView: APWebView) : WebChromeClient() {

    override fun onCloseWindow(window: WebView) {
        super.onCloseWindow(window)
        webView.closePopupWebView()
    }
}
