/*
 * Hosts the payment page in a WebView. It sets up shared permission helpers, the page settings and
 * cookies, and adds the version query parameter to each URL it loads. loadUrl attaches the
 * page-load client, the permission chrome client and a JavaScript bridge before loading, so the
 * callbacks are in place when the page starts. Pages may open one extra window, held in
 * popupWebView. Focus returning to this view or a back press closes that window before normal
 * history navigation. verifyConnectionTimeout can arm a 30-second check that reports a connection
 * error on the main thread.
 */
package eu.quarivia.pay.sdk.ui.webview

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.util.Property
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView
import android.webkit.WebViewClient
import android.webkit.WebView.WebViewTransport
import android.widget.LinearLayout
import androidx.annotation.AttrRes
import app.cache.CacheRegistry
import app.camera.CameraPermissionLauncher
import app.errors2.PaymentException
import app.payment.webview.JavascriptBridge
import app.payment.webview.PageLoadWebViewClient
import app.payment.webview.PermissionWebChromeClient
import app.payment.webview.PopupCloseChromeClient
import app.payment.webview.ScrollYProperty
import app.payment2.RepositoryHolder
import app.permission.PermissionRepositoryImpl
import eu.quarivia.pay.sdk.model.APError
import eu.quarivia.pay.sdk.model.APErrorType
import eu.quarivia.pay.sdk.model.APEvent
import eu.quarivia.pay.sdk.model.APResult
import eu.quarivia.pay.sdk.ui.webview.camerapersmission.CameraPermissionDialogManager
import java.util.concurrent.atomic.AtomicBoolean

@SuppressLint("SetJavaScriptEnabled")
internal class APWebView : WebView {

    /**
     * Assigned in initWebView by reading the launcher back from CacheRegistry, so it is set once
     * any constructor has returned.
     */
    lateinit var cameraPermissionCoordinator : CameraPermissionLauncher

    var isPermissionRequestInProgress = false
    var mainLoopHandler: Handler? = null
    var popupWebView: WebView? = null
    /**
     * Reset to false at the start of each callback-based loadUrl, so it describes the current load
     * only.
     */
    val firstPageLoaded = AtomicBoolean(false)
    /**
     * Set to true each time a timeout check is armed; the delayed check reports an error only if
     * the flag is still true when it fires.
     */
    val timeoutOccured = AtomicBoolean(true)

    constructor(context: Context) : super(context) {
        initWebView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initWebView()
    }

    constructor(context: Context, attrs: AttributeSet?, @AttrRes defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initWebView()
    }

    /**
     * Every constructor runs this, so each new instance registers fresh helper objects in the
     * shared cache before the WebView settings, style and cookies are applied.
     */
    private fun initWebView() {
        mainLoopHandler = Handler(Looper.getMainLooper())

        // Register the dependencies in the shared cache
        val permissionRepository: PermissionRepositoryImpl = PermissionRepositoryImpl()
        CacheRegistry.cache.put("PermissionRepository", permissionRepository)

        val repositoryHolder = RepositoryHolder()
        CacheRegistry.cache.put(RepositoryHolder::class.java.simpleName, repositoryHolder)

        val cameraPermissionDialogManager = CameraPermissionDialogManager()
        CacheRegistry.cache.put("CameraPermissionDialogManager",cameraPermissionDialogManager)

        val coordinator = CameraPermissionLauncher()
        CacheRegistry.cache.put(CameraPermissionLauncher::class.java.simpleName,coordinator)

        // Reading the launcher back through the cache turns a missing entry or a wrong type into
        // PaymentException.notInitialized instead of a raw cast error.
        try{
            cameraPermissionCoordinator  = CacheRegistry.cache.get(CameraPermissionLauncher::class.java.simpleName) as CameraPermissionLauncher
        } catch(e: Exception) {
            throw PaymentException.notInitialized(CameraPermissionLauncher::class.java)
        }

        setStyle()
        setSettings(this)
        setAcceptCookies()
    }

    private fun setAcceptCookies() {
        // Skipped in layout preview mode. NoSuchMethodError is swallowed, so an environment
        // without these cookie methods keeps the default cookie policy.
        if (!isInEditMode) {
            try {
                CookieManager.getInstance().setAcceptCookie(true)
                CookieManager.getInstance().setAcceptThirdPartyCookies(this, true)
            } catch (exc: NoSuchMethodError) {
            }
        }
    }

    private fun setStyle() {

        layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        isVerticalScrollBarEnabled = false
        isHorizontalScrollBarEnabled = false

        // Focus coming back to the main page is taken as the user leaving the popup, so any open
        // popup is torn down.
        onFocusChangeListener = OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                closePopupWebView()
            }
        }
    }


    /**
     * Example: a URL u becomes u + "?VersionSDK=4_0", or u + "&VersionSDK=4_0" when u already has a
     * query, because the dots in the version are turned into underscores.
     */
    private fun prepareUrl(url: String): String {
        return url + (if ('?' in url) "&" else "?") + VERSION_SDK_PARAM_NAME + "4.0".replace(
            ".",
            "_"
        )
    }


    @Suppress("DEPRECATION")
    private fun setSettings(webView: WebView) {
        webView.settings.run {
            // Multiple-window support together with JavaScript window opening lets a page ask for
            // a new window, which preparePopupWebView can back with its own WebView.
            setSupportMultipleWindows(true)
            domStorageEnabled = true
            javaScriptEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
        }
    }


    /**
     * Creates the popup WebView with the same settings as the main view and hands it to the page
     * through the WebViewTransport in resultMsg. A later call first closes the earlier popup.
     */
    fun preparePopupWebView(resultMsg: Message) {
        closePopupWebView()
        WebView(context).also {
            popupWebView = it
            it.requestFocus()
            setSettings(it)
            (resultMsg.obj as WebViewTransport).webView = popupWebView
            // The transport must hold the new WebView before the message is sent, because sending
            // it delivers that WebView as the target of the page's window request.
            resultMsg.sendToTarget()
            popupWebView?.webViewClient = WebViewClient()
            popupWebView?.webChromeClient =
                PopupCloseChromeClient(this)
        }
    }

    private fun isPopupWebViewVisible(): Boolean {
        return popupWebView?.let { true } ?: false
    }

    /**
     * Any exception during teardown is ignored. popupWebView is set to null only if removeView and
     * destroy both succeed, and after that canGoBack and goBack fall back to page history.
     */
    fun closePopupWebView() {
        try {
            removeView(popupWebView)
            popupWebView?.destroy()
            popupWebView = null
        } catch (e: Exception) {
        }
    }

    /**
     * The check runs on the calling thread's looper, and the error is always posted to the main
     * thread. If the calling thread has no looper, the chain yields null and no check is
     * scheduled.
     */
    fun verifyConnectionTimeout(errorCallback: (APError) -> Unit) {
        timeoutOccured.set(true)
        Looper.myLooper()?.let { Handler(it) }?.postDelayed(
            {
                if (timeoutOccured.get()) {
                    mainLoopHandler?.post {
                        errorCallback(
                            APError(
                                APErrorType.CONNECTION_ERROR,
                                "Connection timeout"
                            )
                        )
                    }
                }
            },
            CONNECTION_TIMEOUT
        )
    }

    /**
     * Order matters: the load flag is reset and the clients and bridge are attached before the URL
     * is loaded, so the new page reports through the callbacks given here.
     */
    fun loadUrl(
        url: String,
        transactionCallback: (APResult?) -> Unit,
        eventCallback: (APEvent) -> Unit,
        errorCallback: (APError) -> Unit
    ) {
        firstPageLoaded.set(false)
        attachCallbacks(transactionCallback, eventCallback, errorCallback)
        loadUrl(prepareUrl(url))
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun attachCallbacks(
        transactionCallback: (APResult?) -> Unit,
        eventCallback: (APEvent) -> Unit,
        errorCallback: (APError) -> Unit
    ) {
        webViewClient = PageLoadWebViewClient(
            webView = this,
            timeoutCallback = errorCallback,
            pageLoadedCallback = eventCallback
        )
        webChromeClient = PermissionWebChromeClient(
            webView = this
        )
        // Registering under the same name on each call replaces the earlier bridge. The object is
        // visible to page JavaScript only after a page load, which is why loadUrl attaches it
        // first.
        addJavascriptInterface(
            JavascriptBridge(
                context,
                transactionCallback,
                eventCallback,
                errorCallback
            ), PAYBM_JS_INTERFACE
        )
    }

    override fun canGoBack(): Boolean {
        // Reports true while a popup is open, even with empty history, so that a back press
        // reaches goBack and closes the popup.
        return super.canGoBack() || isPopupWebViewVisible()
    }

    override fun goBack() {
        if (isPopupWebViewVisible()) {
            closePopupWebView()
            return
        }
        super.goBack()
    }


    val webViewSmoothScrollToTop: Property<WebView, Int> = ScrollYProperty()


    companion object {
        private const val VERSION_SDK_PARAM_NAME = "VersionSDK="
        private const val PAYBM_JS_INTERFACE = "PAYBM_MOBILE"
        private const val SMOOTH_SCROLL_DURATION = 500L
        // In milliseconds, so the timeout check fires 30 seconds after it is armed.
        private const val CONNECTION_TIMEOUT = 30000L
    }
}
