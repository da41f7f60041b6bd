/*
 * NFC card reading into the card form: the form's NFC button turns reader mode on, NfcCardReader
 * reads a stand-in card, and the card's number and expiry show in the form; an error status word
 * from the card leaves the form as it was.
 */
package nfc

import android.content.pm.PackageManager
import android.nfc.NfcAdapter
import android.nfc.tech.IsoDep
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.text.input.TextFieldValue
import app.cardform.CardFields
import app.ui.input.TextFieldFiveField
import app.ui.input.TextFieldFourField
import app.ui.input.TextFieldTwoField
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNfcAdapter
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [StandInCard::class])
class NfcCardReaderTest {
    private val number = mutableStateOf(TextFieldValue())
    private val lastName = mutableStateOf(TextFieldValue("Doe"))
    private val expiry = mutableStateOf(TextFieldValue("0130"))
    private lateinit var adapter: NfcAdapter
    private lateinit var root: ViewRootForTest

    @Before
    fun showForm() {
        StandInCard.reset()
        ShadowNfcAdapter.setNfcHardwareExists(true)
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        shadowOf(activity.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        adapter = NfcAdapter.getDefaultAdapter(activity)
        activity.setContent {
            CardFields(adapter, number.value, TextFieldValue(), lastName.value, expiry.value, TextFieldValue(), null, { field ->
                when (field) {
                    is TextFieldFiveField -> number.value = field.value
                    is TextFieldFourField -> lastName.value = field.value
                    is TextFieldTwoField -> expiry.value = field.value
                }
            }, {}, false, false)
        }
        settle()
        root = (activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup).getChildAt(0) as ViewRootForTest
    }

    private fun node(tag: String) =
        root.semanticsOwner.getAllSemanticsNodes(false).first { it.config.getOrElseNullable(SemanticsProperties.TestTag) { null } == tag }

    private fun shown(tag: String) = node(tag).config[SemanticsProperties.EditableText].text

    /** Lets a few frames pass, so recompositions and their effects run. */
    private fun settle() = repeat(10) { ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS) }

    private fun tapNfcAndPresentCard() {
        node("nfcButton").config[SemanticsActions.OnClick].action!!.invoke()
        settle()
        assertTrue(shadowOf(adapter).isInReaderMode)
        shadowOf(adapter).dispatchTagDiscovered(StandInCard.tag())
        settle()
    }

    @Test
    fun cardReadFillsNumberAndExpiry() {
        tapNfcAndPresentCard()
        // The form shows the fields through their masks.
        assertEquals(StandInCard.PAN.chunked(4).joinToString(" "), shown("cardNumber"))
        assertEquals("12/29", shown("cardExpiry"))
        assertEquals("Doe", shown("cardLastName"))
        assertFalse(shadowOf(adapter).isInReaderMode)
    }

    @Test
    fun cardAnsweringAnErrorLeavesTheFormUnchanged() {
        StandInCard.errorStatus = "6A82"
        tapNfcAndPresentCard()
        assertEquals("", shown("cardNumber"))
        assertEquals("01/30", shown("cardExpiry"))
        assertTrue(shadowOf(adapter).isInReaderMode)
    }

    @Test
    fun directoryInARecordFileIsReadFromItsFirstRecord() {
        StandInCard.directorySfi = 3
        val card = NfcCardReader.readCard(IsoDep.get(StandInCard.tag()))
        assertEquals(StandInCard.PAN, card?.number)
        assertEquals("12/29", card?.expiry)
    }
}
