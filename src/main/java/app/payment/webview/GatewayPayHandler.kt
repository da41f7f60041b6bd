/*
 * The kinds of link the payment page can ask to open: a PDF document or a web page.
 */
package app.payment.webview

enum class GatewayPayHandler {
    PDF,
    WEB_PAGE
}
