/*
 * The public Autopay API end to end against the stub payment server: configuration and init,
 * each query (blocking form), token update and the mapping of server errors to APError.
 */
package eu.quarivia.pay.sdk

import app.cache.AcceptorConfig
import eu.quarivia.pay.sdk.model.APConfirmation
import eu.quarivia.pay.sdk.model.APEnvironmentType
import eu.quarivia.pay.sdk.model.APError
import eu.quarivia.pay.sdk.model.APErrorType
import eu.quarivia.pay.sdk.model.APRegulation
import eu.quarivia.pay.sdk.model.APResult
import eu.quarivia.pay.sdk.model.APTransactionData
import eu.quarivia.pay.sdk.utils.createMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServerRule
import java.math.BigDecimal
import java.util.Base64

@RunWith(RobolectricTestRunner::class)
class AutopayTest {
    companion object {
        /**
         * A single stub server serves every test in the class; the other test classes start their
         * own through the same rule.
         */
        @JvmField @ClassRule
        val server = StubServerRule()

        /**
         * Builds the token as base64 of a JSON object whose access_token is the given id; the stub
         * answers "unknown-token" as expired, as the last test shows.
         */
        fun token(id: String): String = Base64.getEncoder().encodeToString(
            """{"access_token":"$id","token_type":"mac","mac_key":"c3R1Yi1tYWMta2V5LTAxMjM0NTY3ODlhYmNkZWY=","mac_algorithm":"hmac-sha-256","expires_in":3600}""".toByteArray()
        )

        /**
         * Every test calls this for itself, and other test classes reuse it; the currency list
         * decides which gateways the stub returns (EUR gives three).
         */
        fun init(currency: String = "PLN") = Autopay.init(
            AutopayConfig.Builder(APEnvironmentType.DEV, token("test-access-token"), "100100", "acceptor-key-1")
                .currencies(listOf(currency)).build()
        )

        /**
         * Always six digits, from 100000 to 999999, with a new code on each call.
         */
        private fun blikCode() = (100000..999999).random().toString()
    }

    @Test
    fun emptyTokenIsRefusedAndQueriesWaitForInit() {
        // An empty token is refused in the builder itself, before init is reached.
        assertThrows(IllegalArgumentException::class.java) {
            AutopayConfig.Builder(APEnvironmentType.DEV, "", "100100", "acceptor-key-1")
        }
        // Clearing the flag makes the SDK act as uninitialised, so the query returns null; after
        // init the same query returns 8 gateways.
        AcceptorConfig.initialized.set(false)
        assertNull(Autopay.getGatewaysListBlocking())
        init()
        assertEquals(8, Autopay.getGatewaysListBlocking()!!.size)
    }

    @Test
    fun gatewaysFollowConfiguredCurrency() {
        init("EUR")
        val gateways = Autopay.getGatewaysListBlocking()!!
        assertEquals(setOf(1002L, 1500L, 1512L), gateways.map { it.gatewayId }.toSet())
        // Each gateway returned for EUR lists only EUR as its currency.
        assertEquals(listOf("EUR"), gateways.flatMap { it.currencyList }.distinct())
    }

    @Test
    fun regulationsOfGateway() {
        init()
        val regulations = Autopay.getRegulationsForGatewayBlocking(1500)!!
        // The regulations come back in id order, and the first one carries one label for each
        // placement.
        assertEquals(listOf(101, 102), regulations.map { it.regulationId })
        assertEquals(listOf(APRegulation.Placement.TOP, APRegulation.Placement.MIDDLE, APRegulation.Placement.BOTTOM),
            regulations[0].labelList.map { it.placement })
    }

    @Test
    fun customerFeeFollowsAmount() {
        init()
        // 1.90 % + 0.25, at least 0.50
        assertEquals(BigDecimal("2.15"), Autopay.getCustomerFeeForGatewayBlocking(1500, BigDecimal("100"))!!.customerFee)
        // 1.90% of 10 plus 0.25 is 0.44, which is below the 0.50 minimum, so the fee becomes 0.50;
        // for 100 the sum is 1.90 + 0.25 = 2.15.
        assertEquals(BigDecimal("0.50"), Autopay.getCustomerFeeForGatewayBlocking(1500, BigDecimal("10"))!!.customerFee)
    }

    @Test
    fun preTransactionCarriesServerStatus() {
        init()
        // Gateway 1001 stays PENDING and gets a redirect URL on the stub's /pay path that ends in
        // the remote id.
        val transfer = Autopay.makeTransactionBlocking(APTransactionData(BigDecimal("12.34"), gatewayId = 1001))!!
        assertEquals(APResult.PENDING, transfer.status)
        assertEquals("${server.baseUrl()}/pay/${transfer.remoteId}", transfer.redirectUrl)
        // Gateway 509 with an authorization code settles at once, returning SUCCESS and CONFIRMED.
        val blik = Autopay.makeTransactionBlocking(APTransactionData(BigDecimal("5.00"), gatewayId = 509, authorizationCode = blikCode()))!!
        assertEquals(APResult.SUCCESS, blik.status)
        assertEquals(APConfirmation.CONFIRMED, blik.confirmation)
    }

    @Test
    fun transactionStatusOfOrder() {
        init()
        val data = APTransactionData(BigDecimal("7.5"), gatewayId = 509, authorizationCode = blikCode())
        Autopay.makeTransactionBlocking(data)
        // The order id is the one APTransactionData generated, since the test never sets it; the
        // lookup returns exactly one transaction.
        val transaction = Autopay.checkTransactionStatusBlocking(data.orderId)!!.transactions.single()
        assertEquals(data.orderId, transaction.orderId)
        // The amount comes back as a string with two decimals, so "7.5" is returned as "7.50".
        assertEquals("7.50", transaction.amount)
        assertEquals(APResult.SUCCESS, transaction.paymentStatus)
    }

    @Test
    fun updatedTokenSignsNextRequestAndErrorsMap() {
        init()
        // Swaps the signing token without init being called again; the next request shows the
        // effect.
        Autopay.updateToken(token("unknown-token"))
        val expired = assertThrows(APError::class.java) { Autopay.getCustomerFeeForGatewayBlocking(1001, BigDecimal.TEN) }
        assertEquals(APErrorType.TOKEN_EXPIRED, expired.type)
        // createMessage puts the error type's name in front of the message.
        assertEquals("TOKEN_EXPIRED ${expired.message}", expired.createMessage())
        Autopay.updateToken(token("test-access-token"))
        assertEquals(BigDecimal("1.00"), Autopay.getCustomerFeeForGatewayBlocking(1001, BigDecimal.TEN)!!.customerFee)
        // An unknown order maps to GENERAL_ERROR, not to a token error.
        val missing = assertThrows(APError::class.java) { Autopay.checkTransactionStatusBlocking("no-such-order") }
        assertEquals(APErrorType.GENERAL_ERROR, missing.type)
    }
}
