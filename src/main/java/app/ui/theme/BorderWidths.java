/*
 * Border widths of 1 and 2 dp, kept as raw float Dp values.
 */
package app.ui.theme;

import androidx.compose.ui.unit.Dp;

public abstract class BorderWidths {

    public static final float borderThin = Dp.constructor_impl(1);
    public static final float borderThick = Dp.constructor_impl(2);
}
