/*
 * Reads the current UI style from AcceptorConfig.uiStyle. When Compose tracing is on, the read is
 * bracketed with trace start and end events.
 */
package app.internal;

import androidx.compose.runtime.ComposerKt;

import app.cache.AcceptorConfig;

import eu.quarivia.pay.sdk.ui.style.AutopayUIStyle;

public abstract class UiStyleKt {
    public static final AutopayUIStyle getUiStyle() {
        // This function has no change flags, so the tracer always receives 0.
        int $changed = 0;
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-2034016540, $changed, -1, "eu.quarivia.pay.sdk.ui.utils.UIStyle (UIStyle.kt:6)");
        }
        AutopayUIStyle autopayUIStyle = (AutopayUIStyle) AcceptorConfig.uiStyle.getValue();
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return autopayUIStyle;
    }
}
