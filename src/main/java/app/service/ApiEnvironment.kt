/*
 * The backend environments the SDK can talk to, each with its base URL. When the JVM system
 * property autopay.api.url is set, its value replaces the base URL of every environment (for
 * example a local test server).
 */
package app.service

enum class ApiEnvironment(private val defaultBaseUrl: String) {
    DEV("https://pay-dev.quarivia.eu"),
    PROD("https://pay.quarivia.eu");

    val baseUrl: String
        get() = System.getProperty("autopay.api.url") ?: defaultBaseUrl
}
