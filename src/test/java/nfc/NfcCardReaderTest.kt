/*
 * NFC card reading into the card form: the form's NFC button turns reader mode on, NfcCardReader
 * reads a stand-in card, and the card's number and expiry show in the form; an error status word
 * from the card leaves the form as it was.
 */
package nfc

import android.content.pm.PackageManager
import android.nfc.NfcAdapter
import android.nfc.tech.IsoDep
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.text.input.TextFieldValue
import app.cardform.CardFields
import app.ui.input.CardNumberField
import app.ui.input.ExpiryField
import app.ui.input.LastNameField
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNfcAdapter
import ui.common.ComposeHost
import ui.common.ComposeHost.settle

/**
 * The Config replaces IsoDep with StandInCard, so every transceive call gets its answers from that
 * class.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [StandInCard::class])
class NfcCardReaderTest {
    /**
     * The form's values live in mutable states, and the change handler writes back into them so
     * the form recomposes with the values read; the preset last name and expiry show which fields
     * the read overwrites.
     */
    private val number = mutableStateOf(TextFieldValue())
    private val lastName = mutableStateOf(TextFieldValue("Doe"))
    private val expiry = mutableStateOf(TextFieldValue("0130"))
    private lateinit var adapter: NfcAdapter

    @Before
    fun showForm() {
        // The companion's settings last across tests in the same JVM, so each test starts from
        // reset.
        StandInCard.reset()
        // Both the hardware flag and the system feature are set so that getDefaultAdapter finds an
        // NFC adapter.
        ShadowNfcAdapter.setNfcHardwareExists(true)
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        adapter = NfcAdapter.getDefaultAdapter(app)
        ComposeHost.compose {
            // The handler updates only the number, last name and expiry fields; changes to any
            // other field are ignored.
            CardFields(adapter, number.value, TextFieldValue(), lastName.value, expiry.value, TextFieldValue(), null, { field ->
                when (field) {
                    is CardNumberField -> number.value = field.value
                    is LastNameField -> lastName.value = field.value
                    is ExpiryField -> expiry.value = field.value
                }
            }, {}, false, false)
        }
        settle { ComposeHost.has("nfcButton") }
    }

    @After
    fun closeForm() = ComposeHost.close()

    /**
     * EditableText is the text as shown through the field's mask.
     */
    private fun shown(tag: String) = ComposeHost.node(tag).config[SemanticsProperties.EditableText].text

    private fun tapNfcAndPresentCard() {
        ComposeHost.click("nfcButton")
        // Reader mode must be on before a tag is dispatched, or nothing reads the card.
        settle { shadowOf(adapter).isInReaderMode }
        shadowOf(adapter).dispatchTagDiscovered(StandInCard.tag())
    }

    @Test
    fun cardReadFillsNumberAndExpiry() {
        tapNfcAndPresentCard()
        // A finished read turns reader mode off, which is why the wait checks both conditions.
        settle { shown("cardNumber").isNotEmpty() && !shadowOf(adapter).isInReaderMode }
        // The form shows the fields through their masks.
        assertEquals(StandInCard.PAN.chunked(4).joinToString(" "), shown("cardNumber"))
        // The expiry comes from the card's track 2 record and is shown as MM/YY.
        assertEquals("12/29", shown("cardExpiry"))
        // The card has a cardholder name record, but the form keeps the preset "Doe".
        assertEquals("Doe", shown("cardLastName"))
        assertFalse(shadowOf(adapter).isInReaderMode)
    }

    @Test
    fun cardAnsweringAnErrorLeavesTheFormUnchanged() {
        // Every command gets "6A82", so no card data is read at all.
        StandInCard.errorStatus = "6A82"
        tapNfcAndPresentCard()
        ComposeHost.settle()
        assertEquals("", shown("cardNumber"))
        assertEquals("01/30", shown("cardExpiry"))
        // After the failed read, reader mode stays on.
        assertTrue(shadowOf(adapter).isInReaderMode)
    }

    @Test
    fun directoryInARecordFileIsReadFromItsFirstRecord() {
        // The directory points to record file 3, and the reader has to follow it to record 1 of
        // that file to find the application.
        StandInCard.directorySfi = 3
        val card = NfcCardReader.readCard(IsoDep.get(StandInCard.tag()))
        assertEquals(StandInCard.PAN, card?.number)
        assertEquals("12/29", card?.expiry)
    }
}
