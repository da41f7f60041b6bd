/*
 * Test host: composes content in a Robolectric ComponentActivity and reads and drives the
 * semantics of every composed window that is on screen, dialogs included.
 */
package ui.common

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

object ComposeHost {
    private val roots = mutableListOf<ViewRootForTest>()

    private var current: ComponentActivity? = null

    /**
     * Empties the screen and runs what it left queued. Tests call it when done (@After): a frame
     * still queued when Robolectric clears the looper never runs, and Compose's frame clock then
     * waits for it in every later test of the JVM, so nothing recomposes there.
     */
    fun close() {
        current?.setContent {}
        settle()
        current = null
    }

    /** The previous screen is closed first: a new activity's setup idles the looper until nothing runs. */
    fun compose(content: @Composable () -> Unit): ComponentActivity {
        close()
        roots.clear()
        ViewRootForTest.onViewCreatedCallback = { roots += it }
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent(content = content)
        current = activity
        settle()
        return activity
    }

    fun string(id: Int, vararg args: Any): String = RuntimeEnvironment.getApplication().getString(id, *args)

    /** Runs the main looper's due tasks, at most 500: a spinner's endless frames never let it idle. */
    fun settle() {
        val looper = shadowOf(Looper.getMainLooper())
        repeat(500) { if (looper.isIdle) return; looper.runOneTask() }
    }

    /** Runs the main looper until the condition holds, for at most 20 seconds. */
    fun settle(until: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!until()) {
            check(System.currentTimeMillis() < end) { "timed out; shown: ${texts()}" }
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }
    }

    private fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap(::all)

    fun nodes() = roots.filter { it.view.isAttachedToWindow }.flatMap { all(it.semanticsOwner.unmergedRootSemanticsNode) }

    fun texts() = nodes().flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    fun has(tagOrText: String) = nodes().any { it.matches(tagOrText) }

    private fun SemanticsNode.matches(s: String) = config.getOrNull(SemanticsProperties.TestTag) == s ||
        config.getOrNull(SemanticsProperties.Text)?.any { it.text == s } == true

    fun node(tagOrText: String) = nodes().first { it.matches(tagOrText) }

    /** Clicks the node or, for a text, the nearest clickable node around it. */
    fun click(tagOrText: String) {
        generateSequence(node(tagOrText)) { it.parent }.first { SemanticsActions.OnClick in it.config }
            .config[SemanticsActions.OnClick].action!!()
        settle()
    }

    fun type(tag: String, text: String) {
        node(tag).config[SemanticsActions.SetText].action!!(AnnotatedString(text))
        settle()
    }

    fun style(text: String): TextStyle {
        val results = mutableListOf<TextLayoutResult>()
        node(text).config[SemanticsActions.GetTextLayoutResult].action!!(results)
        return results[0].layoutInput.style
    }
}
