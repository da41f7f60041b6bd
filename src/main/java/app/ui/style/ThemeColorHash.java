/*
 * Folds an APThemeColor's hashCode into a running value as (base + hash) * multiplier, with int
 * overflow wrapping silently.
 */
package app.ui.style;

import eu.quarivia.pay.sdk.ui.style.APThemeColor;

public abstract class ThemeColorHash {
    public static int combineHash(APThemeColor themeColor, int base, int multiplier) {
        return (base + themeColor.hashCode()) * multiplier;
    }
}
