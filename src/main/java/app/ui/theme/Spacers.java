/*
 * Provides nine fixed spacers: seven vertical and two horizontal. Each is a Compose restartable
 * group that emits one Spacer whose height or width comes from a Dimens field. Every method
 * follows the same order of steps. It opens a restart group under its own integer key, then either
 * runs the body or skips to the group end, then closes the group. If the runtime hands back a
 * scope, it stores a lambda that calls the same method again. The changed mask is the only input,
 * and its bit 0 forces the body to run. Callers go through the shared INSTANCE and pass the
 * current Composer.
 */
package app.ui.theme;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.foundation.layout.SpacerKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.ui.Modifier;

import kotlin.Unit;

/**
 * Fixed-size spacers; each one registers itself to be re-invoked when its group recomposes.
 */
public final class Spacers {
    
    /**
     * Single shared instance; the class keeps no instance fields, so every call through it behaves
     * the same.
     */
    public static final Spacers INSTANCE = new Spacers();
    
    /**
     * Emits a spacer whose height is Dimens.spacingHalf; of the caller's changed mask, only bit 0
     * is read here.
     */
    public final void VerticalHalf(Composer composer, final int changed) {
        // The key identifies this group so recomposition can match it with what was stored for it
        // last time; it must stay unique among these methods and unchanged between compositions.
        Composer restartComposer = composer.startRestartGroup(-1747838691);
        boolean shouldExecute;
        // Bit 0 set means the body must run even if the composer could skip it: changed 1 gives
        // true, while changed 0 leaves the choice to the composer.
        if ((changed & 1) != 0) {
            shouldExecute = true;
        } else {
            shouldExecute = false;
        }
        // shouldExecute also returns true when the composer is not skipping, so the first
        // composition always emits the spacer.
        if (restartComposer.shouldExecute(shouldExecute, (changed & 1))) {
            // Tracing runs only while a trace is in progress, and traceEventStart and
            // traceEventEnd must stay paired around the body.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1747838691, changed, -1, "eu.quarivia.pay.sdk.ui.theme.Spacers.VerticalHalf (Spacers.kt:9)");
            }
            // The modifier chain starts from the empty Modifier.Companion, so the spacer carries
            // only its height and nothing from the caller.
            SpacerKt.Spacer(SizeKt.height_3ABfNKs(Modifier.Companion, Dimens.spacingHalf), restartComposer, 6);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            // Skipping keeps the spacer emitted on the previous pass, but the group must still be
            // closed below.
            restartComposer.skipToGroupEnd();
        }
        // endRestartGroup must run on both branches to balance startRestartGroup; when it returns
        // null, no restart lambda is registered.
        ScopeUpdateScope scope = restartComposer.endRestartGroup();
        if (scope != null) {
            // The stored lambda is what the runtime calls to rerun just this group; it ignores
            // forced and uses the composer it is given.
            scope.updateScope((nextComposer, forced) -> {
                // OR-ing in 1 sets the force bit, so a rerun always executes the body instead of
                // skipping, and the mask passes through updateChangedFlags first.
                VerticalHalf(nextComposer, RecomposeScopeImplKt.updateChangedFlags((changed | 1)));
                return Unit.INSTANCE;
            });
            return;
        }
    }

    /**
     * Same sequence as VerticalHalf under its own key, with a height of
     * Dimens.spacingThreeQuarters.
     */
    public final void VerticalThreeQuarters(Composer composer, final int changed) {
        Composer restartComposer = composer.startRestartGroup(785226471);
        boolean shouldExecute;
        if ((changed & 1) != 0) {
            shouldExecute = true;
        } else {
            shouldExecute = false;
        }
        if (restartComposer.shouldExecute(shouldExecute, (changed & 1))) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(785226471, changed, -1, "eu.quarivia.pay.sdk.ui.theme.Spacers.VerticalThreeQuarters (Spacers.kt:12)");
            }
            SpacerKt.Spacer(SizeKt.height_3ABfNKs(Modifier.Companion, Dimens.spacingThreeQuarters), restartComposer, 6);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            // Reached only when bit 0 of changed is clear and the composer allows a skip; the
            // spacer then keeps its earlier height.
            restartComposer.skipToGroupEnd();
        }
        ScopeUpdateScope scope = restartComposer.endRestartGroup();
        if (scope != null) {
            scope.updateScope((nextComposer, forced) -> {
                VerticalThreeQuarters(nextComposer, RecomposeScopeImplKt.updateChangedFlags((changed | 1)));
                return Unit.INSTANCE;
            });
            return;
        }
    }

    /**
     * Same sequence under its own key, with a height of Dimens.spacingSingle.
     */
    public final void VerticalSingle(Composer composer, final int changed) {
        Composer restartComposer = composer.startRestartGroup(-1185832526);
        boolean shouldExecute;
        if ((changed & 1) != 0) {
            shouldExecute = true;
        } else {
            shouldExecute = false;
        }
        if (restartComposer.shouldExecute(shouldExecute, (changed & 1))) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1185832526, changed, -1, "eu.quarivia.pay.sdk.ui.theme.Spacers.VerticalSingle (Spacers.kt:14)");
            }
            SpacerKt.Spacer(SizeKt.height_3ABfNKs(Modifier.Companion, Dimens.spacingSingle), restartComposer, 6);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            restartComposer.skipToGroupEnd();
        }
        ScopeUpdateScope scope = restartComposer.endRestartGroup();
        if (scope != null) {
            scope.updateScope((nextComposer, forced) -> {
                // The lambda uses the changed value captured from this call, so each rerun starts
                // from that mask with bit 0 added.
                VerticalSingle(nextComposer, RecomposeScopeImplKt.updateChangedFlags((changed | 1)));
                return Unit.INSTANCE;
            });
            return;
        }
    }

    /**
     * Same sequence under its own key, with a height of Dimens.spacingSingleHalf.
     */
    public final void VerticalSingleHalf(Composer composer, final int changed) {
        Composer restartComposer = composer.startRestartGroup(-1500989819);
        boolean shouldExecute;
        if ((changed & 1) != 0) {
            shouldExecute = true;
        } else {
            shouldExecute = false;
        }
        if (restartComposer.shouldExecute(shouldExecute, (changed & 1))) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1500989819, changed, -1, "eu.quarivia.pay.sdk.ui.theme.Spacers.VerticalSingleHalf (Spacers.kt:16)");
            }
            // Dimens.spacingSingleHalf is read each time the body runs, so the height is whatever
            // that field holds at that moment.
            SpacerKt.Spacer(SizeKt.height_3ABfNKs(Modifier.Companion, Dimens.spacingSingleHalf), restartComposer, 6);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            restartComposer.skipToGroupEnd();
        }
        ScopeUpdateScope scope = restartComposer.endRestartGroup();
        if (scope != null) {
            scope.updateScope((nextComposer, forced) -> {
                VerticalSingleHalf(nextComposer, RecomposeScopeImplKt.updateChangedFlags((changed | 1)));
                return Unit.INSTANCE;
            });
            return;
        }
    }

    /**
     * Same sequence under its own key, with a height of Dimens.spacingDouble.
     */
    public final void VerticalDouble(Composer composer, final int changed) {
        Composer restartComposer = composer.startRestartGroup(-148183877);
        boolean shouldExecute;
        if ((changed & 1) != 0) {
            shouldExecute = true;
        } else {
            shouldExecute = false;
        }
        if (restartComposer.shouldExecute(shouldExecute, (changed & 1))) {
            // The same key is passed as to startRestartGroup, so trace events line up with this
            // group.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-148183877, changed, -1, "eu.quarivia.pay.sdk.ui.theme.Spacers.VerticalDouble (Spacers.kt:18)");
            }
            SpacerKt.Spacer(SizeKt.height_3ABfNKs(Modifier.Companion, Dimens.spacingDouble), restartComposer, 6);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            restartComposer.skipToGroupEnd();
        }
        ScopeUpdateScope scope = restartComposer.endRestartGroup();
        if (scope != null) {
            scope.updateScope((nextComposer, forced) -> {
                VerticalDouble(nextComposer, RecomposeScopeImplKt.updateChangedFlags((changed | 1)));
                return Unit.INSTANCE;
            });
            return;
        }
    }

    /**
     * Same sequence under its own key, with a height of Dimens.spacingDoubleHalf.
     */
    public final void VerticalDoubleHalf(Composer composer, final int changed) {
        Composer restartComposer = composer.startRestartGroup(8867086);
        boolean shouldExecute;
        if ((changed & 1) != 0) {
            shouldExecute = true;
        } else {
            shouldExecute = false;
        }
        if (restartComposer.shouldExecute(shouldExecute, (changed & 1))) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(8867086, changed, -1, "eu.quarivia.pay.sdk.ui.theme.Spacers.VerticalDoubleHalf (Spacers.kt:20)");
            }
            // The group and the Spacer are emitted whatever the size value is, so the call still
            // adds a node to the layout.
            SpacerKt.Spacer(SizeKt.height_3ABfNKs(Modifier.Companion, Dimens.spacingDoubleHalf), restartComposer, 6);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            restartComposer.skipToGroupEnd();
        }
        ScopeUpdateScope scope = restartComposer.endRestartGroup();
        if (scope != null) {
            scope.updateScope((nextComposer, forced) -> {
                VerticalDoubleHalf(nextComposer, RecomposeScopeImplKt.updateChangedFlags((changed | 1)));
                return Unit.INSTANCE;
            });
            return;
        }
    }

    /**
     * Same sequence under its own key, with a height of Dimens.spacingTriple.
     */
    public final void VerticalTriple(Composer composer, final int changed) {
        Composer restartComposer = composer.startRestartGroup(1145142984);
        boolean shouldExecute;
        if ((changed & 1) != 0) {
            shouldExecute = true;
        } else {
            shouldExecute = false;
        }
        if (restartComposer.shouldExecute(shouldExecute, (changed & 1))) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1145142984, changed, -1, "eu.quarivia.pay.sdk.ui.theme.Spacers.VerticalTriple (Spacers.kt:22)");
            }
            SpacerKt.Spacer(SizeKt.height_3ABfNKs(Modifier.Companion, Dimens.spacingTriple), restartComposer, 6);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            // The skip path still falls through to endRestartGroup, so a restart scope is
            // registered whether or not the body ran.
            restartComposer.skipToGroupEnd();
        }
        ScopeUpdateScope scope = restartComposer.endRestartGroup();
        if (scope != null) {
            scope.updateScope((nextComposer, forced) -> {
                VerticalTriple(nextComposer, RecomposeScopeImplKt.updateChangedFlags((changed | 1)));
                return Unit.INSTANCE;
            });
            return;
        }
    }

    /**
     * Same sequence under its own key, with a height of Dimens.spacingQuadruple.
     */
    public final void VerticalQuadruple(Composer composer, final int changed) {
        Composer restartComposer = composer.startRestartGroup(-961939263);
        boolean shouldExecute;
        if ((changed & 1) != 0) {
            shouldExecute = true;
        } else {
            shouldExecute = false;
        }
        if (restartComposer.shouldExecute(shouldExecute, (changed & 1))) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-961939263, changed, -1, "eu.quarivia.pay.sdk.ui.theme.Spacers.VerticalQuadruple (Spacers.kt:24)");
            }
            SpacerKt.Spacer(SizeKt.height_3ABfNKs(Modifier.Companion, Dimens.spacingQuadruple), restartComposer, 6);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            restartComposer.skipToGroupEnd();
        }
        ScopeUpdateScope scope = restartComposer.endRestartGroup();
        if (scope != null) {
            scope.updateScope((nextComposer, forced) -> {
                // The lambda calls the method recursively through this same object, so the rerun
                // uses this instance's method.
                VerticalQuadruple(nextComposer, RecomposeScopeImplKt.updateChangedFlags((changed | 1)));
                return Unit.INSTANCE;
            });
            return;
        }
    }

    /**
     * Same sequence as VerticalHalf under its own key, but it sets width rather than height, using
     * the same Dimens.spacingHalf value.
     */
    public final void HorizontalHalf(Composer composer, final int changed) {
        Composer restartComposer = composer.startRestartGroup(1535265867);
        boolean shouldExecute;
        if ((changed & 1) != 0) {
            shouldExecute = true;
        } else {
            shouldExecute = false;
        }
        if (restartComposer.shouldExecute(shouldExecute, (changed & 1))) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1535265867, changed, -1, "eu.quarivia.pay.sdk.ui.theme.Spacers.HorizontalHalf (Spacers.kt:26)");
            }
            // Only width is constrained here, so the spacer's height is left to the surrounding
            // layout.
            SpacerKt.Spacer(SizeKt.width_3ABfNKs(Modifier.Companion, Dimens.spacingHalf), restartComposer, 6);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            restartComposer.skipToGroupEnd();
        }
        ScopeUpdateScope scope = restartComposer.endRestartGroup();
        if (scope != null) {
            scope.updateScope((nextComposer, forced) -> {
                HorizontalHalf(nextComposer, RecomposeScopeImplKt.updateChangedFlags((changed | 1)));
                return Unit.INSTANCE;
            });
            return;
        }
    }

    /**
     * Horizontal counterpart of VerticalSingleHalf under its own key, setting width from
     * Dimens.spacingSingleHalf.
     */
    public final void HorizontalSingleHalf(Composer composer, final int changed) {
        Composer restartComposer = composer.startRestartGroup(1164267315);
        boolean shouldExecute;
        if ((changed & 1) != 0) {
            shouldExecute = true;
        } else {
            shouldExecute = false;
        }
        if (restartComposer.shouldExecute(shouldExecute, (changed & 1))) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1164267315, changed, -1, "eu.quarivia.pay.sdk.ui.theme.Spacers.HorizontalSingleHalf (Spacers.kt:29)");
            }
            SpacerKt.Spacer(SizeKt.width_3ABfNKs(Modifier.Companion, Dimens.spacingSingleHalf), restartComposer, 6);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            restartComposer.skipToGroupEnd();
        }
        ScopeUpdateScope scope = restartComposer.endRestartGroup();
        if (scope != null) {
            scope.updateScope((nextComposer, forced) -> {
                // As in every method here, the rerun passes changed with bit 0 set so this spacer
                // is always redrawn rather than skipped.
                HorizontalSingleHalf(nextComposer, RecomposeScopeImplKt.updateChangedFlags((changed | 1)));
                return Unit.INSTANCE;
            });
            return;
        }
    }
}
