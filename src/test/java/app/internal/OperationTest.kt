/*
 * Operation as composables render it: each state reaches its own callback, with the data or the
 * previous data, in every call form (named success/loading/error/none, content/inProgress/error,
 * content/preContent/errorContent, positional, fold).
 */
package app.internal

import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/**
 * Renders real composables under Robolectric and reads back the texts they produced.
 */
@RunWith(RobolectricTestRunner::class)
class OperationTest {

    /**
     * Composes all five call forms for one operation in a single Column and returns every text
     * node in tree order, so each list holds one entry per form in the order they were written.
     */
    private fun rendered(operation: Operation<String>): List<String> {
        // A fresh activity for each call, so no render carries state into the next.
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val view = ComposeView(activity)
        activity.setContentView(view)
        view.setContent {
            Column {
                operation.renderOperation(
                    success = { Text("success $it") },
                    loading = { Text("loading $it") },
                    error = { e, data -> Text("error ${e.message} $data") },
                    none = { Text("none") },
                )
                // Here the error lambda ignores the data, so the error text is only the message.
                operation.renderOperation(content = { Text("content $it") }, inProgress = { Text("inProgress $it") }, error = { e, _ -> Text("error ${e.message}") })
                operation.renderOperation(content = { Text("content $it") }, preContent = { Text("preContent $it") }, errorContent = { e, _ -> Text("errorContent ${e.message}") })
                // The positional and fold forms ignore the data in loading and error, which is why
                // their texts carry no value.
                operation.renderOperation({ Text("positional $it") }, { Text("positional loading") }, { _, _ -> Text("positional error") })
                operation.fold({ Text("fold $it") }, { Text("fold loading") }, { _, _ -> Text("fold error") })
            }
        }
        // Runs the pending main-thread work so the composition has finished before the tree is
        // read.
        ShadowLooper.idleMainLooper()
        val texts = mutableListOf<String>()
        // Walks depth first, a node's own text before its children's, which fixes the order of the
        // returned list.
        fun collect(node: SemanticsNode) {
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { texts += it.text }
            node.children.forEach(::collect)
        }
        // The ComposeView's first child is the Compose root view; its unmerged semantics tree
        // keeps each Text as a separate node.
        collect((view.getChildAt(0) as ViewRootForTest).semanticsOwner.unmergedRootSemanticsNode)
        return texts
    }

    @Test
    fun eachStateRendersItsOwnCallbackInEveryForm() {
        assertEquals(listOf("success a", "content a", "content a", "positional a", "fold a"), rendered(Success("a")))
        assertEquals(listOf("loading b", "inProgress b", "preContent b", "positional loading", "fold loading"), rendered(InProgress("b")))
        // A fresh InProgress has no previous data: loading gets null.
        assertEquals("loading null", rendered(InProgress()).first())
        assertEquals(listOf("error failed c", "error failed", "errorContent failed", "positional error", "fold error"),
            rendered(Error(IllegalStateException("failed"), "c")))
        // Only the named form passes none; the others leave it to OperationDefaults, which renders nothing.
        assertEquals(listOf("none"), rendered(OperationNone()))
    }

    @Test
    fun valueKeepsTheLatestDataInEveryState() {
        // value reads the current or previous data from each state, and null from OperationNone.
        assertEquals(listOf("a", "b", "c", null), listOf(Success("a"), InProgress("b"), Error(Throwable(), "c"), OperationNone()).map { it.value })
    }
}
