/*
 * Closed set of two singleton environments, DEV and PROD, for exhaustive matching.
 */
package eu.quarivia.pay.sdk.model

sealed class APEnvironmentType {
    data object DEV: APEnvironmentType()
    data object PROD: APEnvironmentType()
}
