/*
 * Fetches the raw bytes of an image from a URL as a suspending call.
 */
package eu.quarivia.pay.sdk.domain.repository

internal interface ImageDownloader {

    suspend fun get(url: String): ByteArray?
}
