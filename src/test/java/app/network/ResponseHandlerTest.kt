/*
 * How ResponseHandler turns the stub server's replies into PaymentExceptions: JSON and XML error
 * bodies, a body that doesn't fit the expected type, and a request sent without a body.
 */
package app.network

import api.response.GatewayCustomerFeeResponse
import api.response.TransactionStatusResponse
import app.errors2.ErrorType
import app.errors2.PaymentException
import eu.quarivia.pay.sdk.AutopayTest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServerRule

@RunWith(RobolectricTestRunner::class)
class ResponseHandlerTest {
    companion object {
        @JvmField @ClassRule
        val server = StubServerRule()
    }

    private fun <T> failure(path: String, type: Class<T>, body: String?): PaymentException {
        AutopayTest.init()
        return assertThrows(PaymentException::class.java) { runBlocking { ResponseHandler.sendRequest(server.baseUrl() + "/payment" + path, type, body, HeaderMaps.defaultHeaders) } }
    }

    @Test
    fun errorBodiesBecomeGeneralErrors() {
        val json = failure("/gateway/customerFee", GatewayCustomerFeeResponse::class.java,
            """{"ServiceID":"100100","GatewayID":"42","Currency":"PLN","Amount":"1.00"}""")
        assertEquals(ErrorType.GENERAL_ERROR, json.type)
        assertEquals("ERROR No gateway 42", json.message)
        val xml = failure("/transaction/status", TransactionStatusResponse::class.java, """{"OrderID":"x1","ServiceID":"100100"}""")
        assertEquals(ErrorType.GENERAL_ERROR, xml.type)
        assertEquals("TRANSACTION_NOT_FOUND No order x1", xml.message)
    }

    @Test
    fun unfittingReplyIsParsingError() {
        val error = failure("/gateway/customerFee", TransactionStatusResponse::class.java,
            """{"ServiceID":"100100","GatewayID":"1001","Currency":"PLN","Amount":"1.00"}""")
        assertEquals(ErrorType.PARSING_ERROR, error.type)
    }

    @Test
    fun requestWithoutBodyIsSignedAndSent() {
        // the server verifies the MAC of the empty body and answers that fields are missing
        val error = failure("/gateway/list", GatewayCustomerFeeResponse::class.java, null)
        assertEquals("ERROR Unreadable request body", error.message)
    }
}
