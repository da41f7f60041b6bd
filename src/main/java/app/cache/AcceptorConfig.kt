/*
 * Holds the process-wide SDK settings: the values Autopay.init copies from AutopayConfig, the
 * initialized flag, and the look settings (UI style, content headers, regulations hidden per
 * payment group) that the composables read. Some callers read a value under another name
 * (enabled/isEnabled, groupAcceptance/regulationsAccepted, currencies()/currencyCodes,
 * acceptorIds()); those members return the same value.
 */
package app.cache

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import eu.quarivia.pay.sdk.model.APGatewayPaymentGroup
import eu.quarivia.pay.sdk.ui.style.AutopayUIStyle
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

object AcceptorConfig {
    var serviceId: String = ""

    // Base64-encoded MAC token; MacAuthorization parses it
    var token: String = ""

    var currencies: List<String> = emptyList()

    fun currencies(): List<String> = currencies

    val currencyCodes: List<String> get() = currencies

    var acceptorId: String = ""

    fun acceptorIds(): List<String> = listOf(acceptorId)

    // Path appended to the environment's base URL before each API path
    var contextPath: String = "/payment"

    var regulationsFallbackLanguageCode: String = "PL"

    var version: String = ""

    var merchantCountryCode: String = "PL"

    var googlePayMerchantId: String? = null

    var isProduction: Boolean = false

    var useWebBlik: Boolean = false

    // DEV-only gateway list tweak applied by GatewayFilter
    var devGatewayMode: Boolean = false

    // Prefix of the image cache keys written by ImageFetchJob
    var cacheKeyPrefix: String = "autopay-image"

    @JvmField
    val initialized = AtomicBoolean(false)

    val enabled: AtomicBoolean get() = initialized

    val isEnabled: Boolean get() = initialized.get()

    @JvmField
    val uiStyle: MutableState<AutopayUIStyle> = mutableStateOf(AutopayUIStyle())

    // Groups whose regulations the host marked as hidden (already accepted)
    val hiddenRegulations: MutableMap<APGatewayPaymentGroup, Boolean> = ConcurrentHashMap()

    val groupAcceptance: MutableMap<APGatewayPaymentGroup, Boolean> get() = hiddenRegulations

    val regulationsAccepted: MutableMap<APGatewayPaymentGroup, Boolean> get() = hiddenRegulations

    val blikContentHeader: MutableState<Int?> = mutableStateOf(null)

    val bankContentHeader: MutableState<Int?> = mutableStateOf(null)

    /**
     * Replaces the font family of every text style in the current UI style, keeping sizes and
     * weights.
     */
    fun updateFont(fontFamily: FontFamily) {
        val style = uiStyle.value
        val t = style.typography
        fun TextStyle.withFont() = copy(fontFamily = fontFamily)
        uiStyle.value = style.copy(
            typography = t.copy(
                labelSmall = t.labelSmall.withFont(),
                labelSmallBold = t.labelSmallBold.withFont(),
                labelMedium = t.labelMedium.withFont(),
                labelLarge = t.labelLarge.withFont(),
                labelXLarge = t.labelXLarge.withFont()
            ),
            primaryButtonStyle = style.primaryButtonStyle.copy(textStyle = style.primaryButtonStyle.textStyle.withFont()),
            secondaryButtonStyle = style.secondaryButtonStyle.copy(textStyle = style.secondaryButtonStyle.textStyle.withFont()),
            tertiaryButtonStyle = style.tertiaryButtonStyle.copy(textStyle = style.tertiaryButtonStyle.textStyle.withFont()),
            gatewayButtonStyle = style.gatewayButtonStyle.copy(textStyle = style.gatewayButtonStyle.textStyle.withFont()),
            gatewayTitleStyle = style.gatewayTitleStyle.copy(textStyle = style.gatewayTitleStyle.textStyle.withFont()),
            inputStyle = style.inputStyle.copy(
                inputTextStyle = style.inputStyle.inputTextStyle.withFont(),
                labelTextStyle = style.inputStyle.labelTextStyle.withFont(),
                errorTextStyle = style.inputStyle.errorTextStyle.withFont()
            )
        )
    }
}
