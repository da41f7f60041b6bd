/*
 * The shared composables under a host's style: its colours and font reach the error view, the
 * payment summary and the regulations box; the regulations box renders each Operation state and
 * reports acceptance from its checkboxes; a disabled radio button ignores taps.
 */
package ui.common

import android.os.SystemClock
import android.view.MotionEvent
import androidx.compose.foundation.layout.Column
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import app.cache.AcceptorConfig
import app.errors2.ErrorType
import app.errors2.PaymentException
import app.internal.Error
import app.internal.InProgress
import app.internal.Operation
import app.internal.Success
import app.ui.input.Label
import app.ui.input.LabelPlacement
import app.ui.input.PartyType
import app.ui.input.Regulation
import app.ui.input.RegulationsUI
import eu.quarivia.pay.sdk.Autopay
import eu.quarivia.pay.sdk.R
import eu.quarivia.pay.sdk.model.APCustomerFee
import eu.quarivia.pay.sdk.model.APGatewayPaymentGroup
import eu.quarivia.pay.sdk.model.APSdkState
import eu.quarivia.pay.sdk.ui.style.APCheckboxStyle
import eu.quarivia.pay.sdk.ui.style.APThemeColor
import eu.quarivia.pay.sdk.ui.style.APTypography
import eu.quarivia.pay.sdk.ui.style.AutopayUIStyle
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ui.common.ComposeHost.string
import ui.common.ComposeHost.texts
import java.math.BigDecimal

/**
 * Each test composes through ComposeHost and checks what reaches the screen, reading texts, tags
 * and laid-out text styles from the semantics tree.
 */
@RunWith(RobolectricTestRunner::class)
class CommonViewsTest {
    private fun regulations() = RegulationsUI("100100", "m1", 1500, "PL", PartyType.PAYER, listOf(
        Regulation(1, "DEFAULT", "https://localhost/r", listOf(
            Label(1, "I accept the terms", LabelPlacement.MIDDLE, true, true),
            Label(2, "Send me news", LabelPlacement.MIDDLE, true, false),
        ))
    ))

    /** The style is reset before closing, so that closing also runs the reset's snapshot notification. */
    @After
    fun resetStyle() {
        // Puts back the default style, so the colours set by one test don't reach the next.
        Autopay.setUiStyle(AutopayUIStyle())
        ComposeHost.close()
    }

    @Test
    fun hostStyleAndFontReachErrorViewSummaryAndRegulations() {
        // The text colour and the error colour differ, so the checks after the submit attempt can
        // tell which one a label got.
        val textColor = Color(0xFF123456)
        val errorColor = Color(0xFFAA0011)
        Autopay.setUiStyle(AutopayUIStyle(
            typography = APTypography(defaultTextColor = APThemeColor(textColor)),
            checkboxStyle = APCheckboxStyle(errorColor = APThemeColor(errorColor)),
        ))
        Autopay.updateFont(FontFamily.Monospace)
        // The summary shows amount plus fee, 10.50 + 1.25 = 11.75, written as "11,75 PLN" with a
        // comma and the currency after it.
        AcceptorConfig.currencies = listOf("PLN")
        val ui = regulations()
        ComposeHost.compose {
            Column {
                ErrorContent(PaymentException(ErrorType.CONNECTION_ERROR, Throwable("down")), {})
                PaymentSummaryBox("Order 7", BigDecimal("10.50"), APCustomerFee(BigDecimal("1.25"), "Shop"),
                    APSdkState.APGatewayDetails(APGatewayPaymentGroup.CARD))
                RegulationsBox(ui, LabelPlacement.MIDDLE)
            }
        }
        assertTrue(texts().containsAll(listOf(string(R.string.error_connection), "Order 7", "11,75 PLN", "I accept the terms")))
        for (text in listOf(string(R.string.error_title), "Order 7", "11,75 PLN", "I accept the terms")) {
            // style() returns the TextStyle the text was actually laid out with, so this checks
            // what was drawn, not only what was passed in.
            assertEquals(textColor, ComposeHost.style(text).color)
            assertEquals(FontFamily.Monospace, ComposeHost.style(text).fontFamily)
        }
        // After a submit attempt, the unticked required label turns to the style's error colour.
        ui.accepted.value = true
        // Lets the recomposition run before the style is read; without it the old colour would
        // still be laid out.
        ComposeHost.settle()
        assertEquals(errorColor, ComposeHost.style("I accept the terms").color)
        // The optional label keeps the normal text colour: only a required label that is not
        // ticked is flagged.
        assertEquals(textColor, ComposeHost.style("Send me news").color)
    }

    @Test
    fun regulationsBoxReportsAcceptanceFromItsCheckboxes() {
        val ui = regulations()
        ComposeHost.compose { RegulationsBox(ui, LabelPlacement.MIDDLE) }
        // Nothing is ticked yet, so the required label is not accepted.
        assertFalse(ui.areRequiredAccepted())
        // Ticking only the optional label is not enough; the required one is.
        ComposeHost.click("Send me news")
        assertFalse(ui.areRequiredAccepted())
        ComposeHost.click("I accept the terms")
        assertTrue(ui.areRequiredAccepted())
        // A second click unticks the box, and acceptance goes back to false.
        ComposeHost.click("I accept the terms")
        assertFalse(ui.areRequiredAccepted())
    }

    @Test
    fun regulationsLoaderRendersEachOperationState() {
        var retries = 0
        // compose() closes the previous screen first, so each Operation state is rendered and
        // checked on its own.
        fun render(state: Operation<RegulationsUI>) =
            ComposeHost.compose { RegulationsBoxWithLoader(state, LabelPlacement.MIDDLE) { retries++ } }
        // The spinner keeps queuing frames; settle() stops after 500 tasks, so this call still
        // returns.
        render(InProgress(null))
        assertTrue(ComposeHost.has("progressRegulation"))
        render(Success(regulations()))
        assertTrue(texts().contains("I accept the terms"))
        render(Error(PaymentException(ErrorType.PARSING_ERROR, Throwable("bad")), null))
        assertTrue(ComposeHost.has("errorRegulation") && texts().contains(string(R.string.error_parsing)))
        // click() goes up from the tagged node to the nearest clickable one and runs its OnClick
        // action.
        ComposeHost.click("retryButton")
        // The retry callback ran exactly once, for the one click.
        assertEquals(1, retries)
    }

    @Test
    fun disabledRadioButtonIgnoresTaps() {
        // Records the name of every button whose onClick fires.
        val taps = mutableListOf<String>()
        val activity = ComposeHost.compose {
            Column {
                APRadioButton(false, { taps += "enabled" }, Modifier.testTag("enabled"))
                APRadioButton(false, { taps += "disabled" }, Modifier.testTag("disabled"), enabled = false)
            }
        }
        // Real touches at each button's centre, as a finger gives them.
        for (tag in listOf("enabled", "disabled")) {
            // The node's bounds are in window coordinates, the same ones the decor view expects
            // for touch events.
            val at = ComposeHost.node(tag).boundsInWindow.center
            for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
                val time = SystemClock.uptimeMillis()
                // Going through the decor view runs Compose's real pointer handling.
                // ComposeHost.click would instead call the semantics action directly.
                activity.window.decorView.dispatchTouchEvent(MotionEvent.obtain(time, time, action, at.x, at.y, 0))
            }
            // Runs the queued work for this tap before the next button is touched.
            ComposeHost.settle()
        }
        // Only the enabled button fired, once; the disabled one recorded nothing.
        assertEquals(listOf("enabled"), taps)
    }
}
