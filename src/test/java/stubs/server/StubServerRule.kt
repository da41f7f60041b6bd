/*
 * Starts the stub payment server on a free port for one test class and points the SDK at it.
 */
package stubs.server

import org.junit.rules.ExternalResource

class StubServerRule : ExternalResource() {
    private lateinit var server: PaymentStubServer

    fun baseUrl(): String = server.baseUrl()

    override fun before() {
        server = PaymentStubServer.start(0)
        System.setProperty("autopay.api.url", server.baseUrl())
    }

    override fun after() = server.stop()
}
