/*
 * Pushes a layout node's measure policy and resolved composition locals the way Compose's Updater does.
 * It then returns the composite-key-hash setter for the caller to apply next.
 */
package ui.common;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;

import kotlin.jvm.functions.Function2;

public abstract class NodeUpdater {
    public static Function2 applyNodeUpdates(
            ComposeUiNode.Companion companion,
            Composer composer,
            MeasurePolicy measurePolicy,
            Composer localsComposer,
            CompositionLocalMap compositionLocals) {
        // set runs the setter only when inserting or when the value differs from the one
        // remembered, so an unchanged measure policy is not reapplied.
        set(composer, measurePolicy, companion.getSetMeasurePolicy());
        set(localsComposer, compositionLocals, companion.getSetResolvedCompositionLocals());
        return companion.getSetCompositeKeyHash();
    }

    // What Updater.set does; its JVM name (set-impl) can't be called from Java.
    @SuppressWarnings("unchecked")
    private static void set(Composer composer, Object value, Function2 block) {
        if (composer.getInserting() || !java.util.Objects.equals(composer.rememberedValue(), value)) {
            composer.updateRememberedValue(value);
            composer.apply(value, block);
        }
    }
}
