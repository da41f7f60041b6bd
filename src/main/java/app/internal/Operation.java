/*
 * Models the state of an asynchronous operation and turns it into UI. getValue and renderOperation
 * branch on the same four subclasses: Error and InProgress carry previousData, Success carries
 * data, and OperationNone carries nothing. renderOperation must run inside a Compose composition.
 * It fills in any defaulted callbacks from OperationDefaults, calls the callback for the current
 * state, and registers itself so the composer can re-run it when its scope is invalidated.
 */
package app.internal;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;

public abstract class Operation {
    /**
     * Returns the latest known data in every state, so callers can keep showing old results while
     * loading or after a failure. Only OperationNone yields null, and any other subclass throws.
     */
    public final Object getValue() {
        if (this instanceof Error) {
            return ((Error) this).previousData;
        }
        if (this instanceof OperationNone) {
            return null;
        }
        if (this instanceof InProgress) {
            return ((InProgress) this).previousData;
        }
        if (this instanceof Success) {
            return ((Success) this).data;
        }
        throw new NoWhenBranchMatchedException();
    }

    /**
     * Each bit of $default marks a callback the caller left to its default: 1 is success, 2 is
     * loading, 4 is error and 8 is none.
     */
    public final void renderOperation(Function3 success, Function3 loading, Function4 error, Function2 none, Composer $composer, int $changed, int $default) {
        Composer $composer2 = $composer.startRestartGroup(2133232650);
        // Compose change flags: bits per argument telling whether it changed or was defaulted
        int $dirty;
        // A defaulted argument gets both bits of its slot set, so it is never compared. Otherwise
        // the composer is asked only when the caller left the slot at zero, and the slot records 4
        // if the argument differs from last time or 2 if it is the same.
        if (($default & 1) != 0) {
            $dirty = $changed | 6;
        } else if (($changed & 6) == 0) {
            $dirty = $changed | ($composer2.changedInstance(success) ? 4 : 2);
        } else {
            $dirty = $changed;
        }
        if (($default & 2) != 0) {
            $dirty |= 48;
        } else if (($changed & 48) == 0) {
            $dirty |= $composer2.changedInstance(loading) ? 32 : 16;
        }
        if (($default & 4) != 0) {
            $dirty |= 384;
        } else if (($changed & 384) == 0) {
            $dirty |= $composer2.changedInstance(error) ? 256 : 128;
        }
        if (($default & 8) != 0) {
            $dirty |= 3072;
        } else if (($changed & 3072) == 0) {
            $dirty |= $composer2.changedInstance(none) ? 2048 : 1024;
        }
        // The receiver fills the fifth slot, so a different Operation instance forces the body to
        // run even when the callbacks are the same.
        if (($changed & 24576) == 0) {
            $dirty |= $composer2.changed(this) ? 16384 : 8192;
        }
        // 9363 picks bit 0 plus the low bit of every slot. The body is skipped only when every
        // slot reads same (2+16+128+1024+8192 = 9362) and bit 0, the forced-run bit, is clear.
        if ($composer2.shouldExecute(($dirty & 9363) != 9362, $dirty & 1)) {
            // Defaults are filled in only on an executing pass, after the change check, so the
            // flags still describe what the caller actually passed.
            if (($default & 1) != 0) {
                success = OperationDefaults.success;
            }
            if (($default & 2) != 0) {
                loading = OperationDefaults.loading;
            }
            if (($default & 4) != 0) {
                error = OperationDefaults.error;
            }
            if (($default & 8) != 0) {
                none = OperationDefaults.none;
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(2133232650, $dirty, -1, "eu.quarivia.pay.sdk.ui.utils.Operation.When (Operation.kt:27)");
            }
            // Each state opens a replace group with its own key, so switching state replaces the
            // content composed before instead of reusing its slots.
            if (this instanceof Error) {
                $composer2.startReplaceGroup(1337187050);
                Error operationError = (Error) this;
                error.invoke(operationError.error, operationError.previousData, $composer2, $dirty & 896);
                $composer2.endReplaceGroup();
            } else if (this instanceof OperationNone) {
                $composer2.startReplaceGroup(1337188978);
                none.invoke($composer2, ($dirty >> 9) & 14);
                $composer2.endReplaceGroup();
            } else if (this instanceof InProgress) {
                $composer2.startReplaceGroup(1337190558);
                loading.invoke(((InProgress) this).previousData, $composer2, $dirty & 112);
                $composer2.endReplaceGroup();
            } else if (this instanceof Success) {
                $composer2.startReplaceGroup(1337192310);
                success.invoke(((Success) this).data, $composer2, ($dirty << 3) & 112);
                $composer2.endReplaceGroup();
            } else {
                // The empty group keeps group starts and ends balanced before the throw.
                $composer2.startReplaceGroup(1337185841);
                $composer2.endReplaceGroup();
                throw new NoWhenBranchMatchedException();
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            // Nothing changed, so the content composed before is kept as it is.
            $composer2.skipToGroupEnd();
        }
        ScopeUpdateScope endRestartGroup = $composer2.endRestartGroup();
        // A null scope means the composer needs no way to re-run this call.
        if (endRestartGroup != null) {
            // The lambda needs effectively final captures. On a skipped pass these may still be
            // the caller's raw arguments, but the restart passes the same $default bits, so the
            // defaults are filled in again.
            final Function3 finalSuccess = success;
            final Function3 finalLoading = loading;
            final Function4 finalError = error;
            final Function2 finalNone = none;
            endRestartGroup.updateScope((nextComposer, nextChanged) -> {
                // Setting bit 0 forces the restarted call to run its body instead of skipping it.
                renderOperation(finalSuccess, finalLoading, finalError, finalNone, nextComposer, RecomposeScopeImplKt.updateChangedFlags($changed | 1), $default);
                return Unit.INSTANCE;
            });
        }
    }
}
