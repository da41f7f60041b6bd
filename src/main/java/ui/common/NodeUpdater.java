/*
 * Pushes a layout node's measure policy and resolved composition locals through Compose's Updater.
 * It then returns the composite-key-hash setter for the caller to apply next.
 */
package ui.common;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.Updater;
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
        // Updater.set_impl runs the setter only when inserting or when the value differs from the
        // one remembered, so an unchanged measure policy is not reapplied.
        Updater.set_impl(composer, measurePolicy, companion.getSetMeasurePolicy());
        Updater.set_impl(localsComposer, compositionLocals, companion.getSetResolvedCompositionLocals());
        return companion.getSetCompositeKeyHash();
    }
}
