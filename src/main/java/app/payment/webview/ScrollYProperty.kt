/*
 * Exposes vertical scroll as an animatable Property. set keeps the current scrollX, so animating
 * it moves the WebView only up or down.
 */
package app.payment.webview

import android.util.Property
import android.webkit.WebView

/**
 * A custom [Property] wrapper that exposes [WebView.getScrollY] / [WebView.scrollTo]
 * as an animatable android.util.Property, allowing [android.animation.ObjectAnimator]
 * to smooth-scroll the WebView to a target Y position.
 */
class ScrollYProperty : Property<WebView, Int>(Int::class.java, "") {
    override fun get(`object`: WebView): Int = `object`.scrollY
    override fun set(`object`: WebView, value: Int) = `object`.scrollTo(`object`.scrollX, value)
}
