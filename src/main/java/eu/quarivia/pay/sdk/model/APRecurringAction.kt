package eu.quarivia.pay.sdk.model

/**
 * Akcja wykonywana na płatnościach cyklicznych.
 */
enum class APRecurringAction {
    /**
     * Reinicjalizuje płatność cykliczną z płatnością.
     */
    INIT_WITH_PAYMENT,

    /**
     * Reinicjalizuje płatność cykliczną ze zwrotem.
     */
    INIT_WITH_REFUND,

    /**
     * Zależnie od stanu płatności cyklicznej deaktywuje ją lub przywraca poprzedni stan.
     */
    AUTO,

    /**
     * Deaktywuje płatność cykliczną.
     */
    DEACTIVATE

}
