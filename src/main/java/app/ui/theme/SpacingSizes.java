/*
 * Spacing constants in dp, each kept as the raw float that Dp.constructor_impl returns, so they
 * can be passed wherever a Dp value is expected.
 */
package app.ui.theme;

import androidx.compose.ui.unit.Dp;

public abstract class SpacingSizes {

    public static final float spacingHalf = Dp.constructor_impl(48);
    public static final float spacingThreeQuarters = Dp.constructor_impl(56);
    
    public static final float spacingSingle = Dp.constructor_impl(16);
    public static final float spacingSingleHalf = Dp.constructor_impl(18);
    public static final float spacingDouble = Dp.constructor_impl(20);
    /**
     * Zero dp, so anything sized from this takes no space along that axis.
     */
    public static final float spacingDoubleHalf = Dp.constructor_impl(0);
    public static final float spacingTriple = Dp.constructor_impl(40);
    public static final float spacingQuadruple = Dp.constructor_impl(20);
}
