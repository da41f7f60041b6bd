/*
 * The answer to the camera-permission request: Success when granted, Failure when the user has
 * blocked it (denied again with no rationale to show), Cancelled on a first denial. Each is a
 * singleton, and the type is Serializable so it can travel in an Intent extra.
 */
package app.checkout

import java.io.Serializable

sealed class Outcome : Serializable {
    data object Success : Outcome()

    data object Failure : Outcome()

    data object Cancelled : Outcome()
}
