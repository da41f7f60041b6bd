package eu.quarivia.pay.sdk.model

/**
 * Reprezentuje wynik zapłaty, polecenia pobrania lub płatności cyklicznej.
 *
 * @property orderId             ID transakcji ustalone przez partnera
 * @property remoteId            ID transakcji ustalone przez AutoPay
 * @property hash                hash transakcji
 * @property serviceId           ID serwisu partnera
 * @property messageId           ID wiadomości transakcji ustalone przez partnera
 * @property status              status transakcji
 * @property redirectUrl         adres płatności w przeglądarce (może być `null`)
 * @property reason              powód, dla którego transakcja przyjęła dany status
 * @property confirmation        potwierdzenie wykonanej płatności (może być `null`)
 *
 * @see APResult
 */
data class APPreTransaction(
    val orderId: String,
    val remoteId: String,
    val hash: String,
    val serviceId: String,
    val messageId: String,
    val status: APResult,
    val redirectUrl: String?,
    val reason: String,
    val confirmation: APConfirmation?
)
