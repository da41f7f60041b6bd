/*
 * The confirmation element of the pre-transaction reply has the same two values as the SDK's
 * APConfirmation, so it reads straight into that type.
 */
package api.response

import eu.quarivia.pay.sdk.model.APConfirmation

typealias ConfirmationStatus = APConfirmation
