/*
 * Remembers whether the user has already been asked for a permission.
 */
package eu.quarivia.pay.sdk.domain.repository

internal interface PermissionRepository {

    fun hasAskedBefore(): Boolean

    fun markAsAsked()
}
