/*
 * Handles two kinds of request from the payment page on the shared APWebView. A new window scrolls
 * the view to the top and attaches a freshly prepared popup as its child. A media permission
 * request is granted only for camera capture. The view's isPermissionRequestInProgress flag admits
 * one pending camera request at a time: it is set before handing off to the coordinator and
 * cleared by the callback the coordinator receives.
 */
package app.payment.webview

import android.Manifest
import android.animation.ObjectAnimator
import android.content.Context
import android.content.pm.PackageManager
import android.os.Message
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.core.content.ContextCompat
import eu.quarivia.pay.sdk.ui.webview.APWebView

/**
 * WebChromeClient that intercepts camera permission requests and popup window creation.
 *
 * Camera permission flow:
 * 1. Checks whether a permission request is already in progress to avoid duplicate requests.
 * 2. Verifies the requested resource is [PermissionRequest.RESOURCE_VIDEO_CAPTURE] (camera).
 * 3. If the app already holds the CAMERA permission, grants it immediately.
 * 4. If not, hands the request over to the WebView's camera permission coordinator.
 *
 * Popup handling:
 * - [onCreateWindow] is called when the loaded HTML page requests a new window.
 *   [APWebView.preparePopupWebView] is used to wire up the popup WebView,
 *   which is then added as a child of the main [APWebView].
 *
 * @param webView the owning [APWebView] instance.
 */
internal class PermissionWebChromeClient(
    private val webView: APWebView
) : WebChromeClient() {

    /**
     * Handles a pop-up window request from the loaded page (e.g. `window.open()`).
     * Smoothly scrolls the WebView to the top via an ObjectAnimator, then
     * prepares the new popup WebView and attaches it to the main WebView's layout.
     *
     * @return always `true` to indicate the pop-up was accepted.
     */
    override fun onCreateWindow(
        view: WebView,
        isDialog: Boolean,
        isUserGesture: Boolean,
        resultMsg: Message
    ): Boolean {
        // With a single value, the animator reads the start value from the property and animates
        // to 0 over 500 ms.
        ObjectAnimator.ofInt(view, this.webView.webViewSmoothScrollToTop, 0)
            .setDuration(500)
            .start()
        // This call must come first: addView on the next line reads popupWebView after this call
        // prepares it from resultMsg.
        webView.preparePopupWebView(resultMsg)
        webView.addView(webView.popupWebView)
        return true
    }

    /**
     * Handles permission requests from the loaded web page.
     *
     * - Denies the request immediately if another permission request is already in progress.
     * - Denies the request if the requested resource is not [PermissionRequest.RESOURCE_VIDEO_CAPTURE].
     * - Grants immediately if the CAMERA runtime permission is already granted.
     * - Otherwise marks a request as in progress and passes it to the camera permission
     *   coordinator together with a callback that resets [APWebView.isPermissionRequestInProgress].
     */
    override fun onPermissionRequest(request: PermissionRequest) {
        // A second request that arrives while one is pending is denied outright rather than
        // queued.
        if (webView.isPermissionRequestInProgress) {
            request.deny()
            return
        }

        val requestedResources = request.resources
        // A request without video capture is denied. A request for both video and audio passes
        // this check, but only video is granted below.
        if (!requestedResources.contains(PermissionRequest.RESOURCE_VIDEO_CAPTURE)) {
            request.deny()
            return
        }

        val permissionCoordinator = webView.cameraPermissionCoordinator
        val context: Context = webView.context

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            request.grant(arrayOf(PermissionRequest.RESOURCE_VIDEO_CAPTURE))
        } else {
            // The flag is set before launching, so any request that arrives while the coordinator
            // is active hits the guard above. Only the callback clears it.
            webView.isPermissionRequestInProgress = true
            permissionCoordinator.launchPermissionActivity(context, request) {
                resetPermissionRequest(webView)
            }
        }
    }

    private fun resetPermissionRequest(webViewInstance: APWebView) {
        webViewInstance.isPermissionRequestInProgress = false
    }
}
