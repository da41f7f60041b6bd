/*
 * Declares a callback contract for handing over a read CardData.
 */
package eu.quarivia.pay.sdk.ui.utils.nfc

import app.emv.CardData

interface CardReader {
    interface CardReaderCallback {
        fun onCardReceived(card: CardData)
    }
}
