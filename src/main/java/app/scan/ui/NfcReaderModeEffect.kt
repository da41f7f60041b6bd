/*
 * Turns NFC reader mode on or off for the activity according to scanningState, wiring each card
 * read into a new CardReadCallback that fills the form fields. Because that callback sets
 * scanningState to false after a read, the next run disables reader mode.
 */
package app.scan.ui

import android.app.Activity
import android.content.Context
import android.nfc.NfcAdapter
import android.view.View
import androidx.compose.runtime.MutableState
import app.ui.input.TextFieldHolder
import nfc.NfcCardReader

internal class NfcReaderModeEffect(
    private val adapter: NfcAdapter?,
    private val activity: Activity,
    private val scanningState: MutableState<Boolean>,
    private val context: Context,
    private val view: View,
    private val cardPresentState: MutableState<Boolean>,
    private val onCardRead: (TextFieldHolder) -> Unit,
    private val numberMessage: String,
    private val numberErrorState: MutableState<String?>,
    private val firstNameErrorState: MutableState<String?>,
    private val lastNameErrorState: MutableState<String?>,
    private val expiryMessage: String,
    private val expiryErrorState: MutableState<String?>
) {
    fun run() {
        if (!scanningState.value) {
            adapter?.disableReaderMode(activity)
            return
        }
        adapter?.enableReaderMode(activity, NfcCardReader(CardReadCallback(context, view,
            scanningState, cardPresentState, onCardRead, numberMessage,
            numberErrorState, firstNameErrorState, lastNameErrorState, expiryMessage, expiryErrorState)), FLAGS, null)
    }

    companion object {
        /**
         * Each flag is a distinct bit, so adding them gives the same mask as or-ing them: NFC-A
         * only, no platform sounds, no NDEF check.
         */
        private const val FLAGS =
            NfcAdapter.FLAG_READER_NFC_A +
            NfcAdapter.FLAG_READER_NO_PLATFORM_SOUNDS +
            NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK
    }
}
