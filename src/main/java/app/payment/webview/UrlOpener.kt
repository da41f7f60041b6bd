/*
 * Opens a URL passed from the payment page in another app, as a PDF or a web page, through a
 * system chooser. openUrl validates the URL first and shows a toast when it is empty or invalid.
 * openPdf falls back to openWebPage with the same URI when starting the PDF chooser throws.
 * openWebPage only logs its own failures.
 */
package app.payment.webview

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.URLUtil
import android.widget.Toast
import eu.quarivia.pay.sdk.R
import util.AppLogger

/**
 * Utility object for opening external URLs (web pages and PDFs) from within the app.
 *
 * Used by [JavascriptBridge] when the payment page signals a link click via the JS bridge.
 *
 * For web pages:
 * - Fires an [Intent.ACTION_VIEW] intent through a chooser so the user can pick a browser.
 *
 * For PDFs:
 * - Fires an [Intent.ACTION_VIEW] intent with MIME type `application/pdf`.
 * - Falls back to [openWebPage] if no PDF reader is available.
 *
 * Invalid URLs and unexpected failures are surfaced to the user as a localised toast message.
 */
object UrlOpener {
    /**
     * Opens the given [url] using the appropriate external app based on [urlType].
     * Shows a localised error toast if [url] is invalid or a failure occurs.
     *
     * @param context app or activity context.
     * @param url     the URL to open.
     * @param urlType the type of URL to determine which handler to use.
     */
    fun openUrl(context: Context, url: String?, urlType: GatewayPayHandler) {
        // isNullOrEmpty smart-casts url to non-null for isValidUrl, which rejects strings without
        // a recognised scheme.
        if (url.isNullOrEmpty() || !URLUtil.isValidUrl(url)) {
            AppLogger.logErrorWithException("loadUrl()", "Invalid URL: $url", null)
            // The toast text follows the type: WEB_PAGE gets the web page message and PDF gets the
            // PDF one.
            val errorMessageId = if (urlType == GatewayPayHandler.WEB_PAGE) {
                R.string.ap_error_cannot_open_web_page
            } else {
                R.string.ap_error_cannot_open_pdf
            }
            Toast.makeText(context.applicationContext, context.getString(errorMessageId), Toast.LENGTH_LONG).show()
        } else {
            val uri = Uri.parse(url)
            try {
                when (urlType) {
                    GatewayPayHandler.PDF -> openPdf(context, uri)
                    GatewayPayHandler.WEB_PAGE -> openWebPage(context, uri)
                }
            } catch (e: Exception) {
                // Reached only for exceptions that escape the helpers, which catch their own start
                // failures. In that case the user sees the generic unknown-error toast.
                AppLogger.logErrorWithException("loadUrl()", "Problem while loading url", e)
                Toast.makeText(context.applicationContext, context.getString(R.string.ap_error_unknown), Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun openWebPage(context: Context, uri: Uri) {
        try {
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.ap_open_web_page)))
        } catch (e: Exception) {
            // A missing browser is only logged: no toast is shown and nothing is rethrown.
            AppLogger.logErrorWithException("startWebPage()", "WebBrowser app doesn't exist", null)
        }
    }

    private fun openPdf(context: Context, uri: Uri) {
        try {
            // setDataAndType pins the MIME type, so only apps that declare PDF support appear in
            // the chooser.
            val intent = Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/pdf")
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.ap_open_pdf_file)))
        } catch (e: Exception) {
            AppLogger.logErrorWithException("startPdfReader()", "PDF reader app doesn't exist", null)
            openWebPage(context, uri) // Fallback to web page if no PDF reader is available
        }
    }
}
