/*
 * The example host app: one Activity that starts the SDK in the DEV environment (pointed at the
 * stub payment server by -Dautopay.api.url) and shows the gateway list, printing what the SDK's
 * callbacks receive.
 */
package eu.quarivia.pay.example

import android.os.Bundle
import android.util.Base64
import androidx.activity.ComponentActivity
import eu.quarivia.pay.sdk.Autopay
import eu.quarivia.pay.sdk.AutopayConfig
import eu.quarivia.pay.sdk.model.APEnvironmentType
import eu.quarivia.pay.sdk.ui.list.APGatewayListView
import java.math.BigDecimal

class ExampleActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The MAC token of the stub server's example service (stubs/data).
        val token = Base64.encodeToString(
            ("{\"access_token\":\"test-access-token\",\"token_type\":\"mac\"," +
                "\"mac_key\":\"c3R1Yi1tYWMta2V5LTAxMjM0NTY3ODlhYmNkZWY=\"," +
                "\"mac_algorithm\":\"hmac-sha-256\",\"expires_in\":3600}").toByteArray(),
            Base64.NO_WRAP
        )
        Autopay.init(
            AutopayConfig.Builder(APEnvironmentType.DEV, token, "100100", "acceptor-key-1")
                .enableLogging(true)
                .build()
        )
        setContentView(APGatewayListView(this).apply {
            amount = BigDecimal("25.00")
            orderId = "example-order-1"
            onPaymentStateChange = { println("SDK state: $it") }
            onPreTransactionDone = { println("Pre-transaction: $it") }
            onPreTransactionError = { println("Error: $it") }
        })
    }
}
