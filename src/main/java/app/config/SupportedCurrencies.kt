/*
 * The currencies the SDK was configured with, first one being the payment currency.
 */
package app.config

import app.cache.AcceptorConfig

fun supportedCurrencies(): List<String> = AcceptorConfig.currencies
