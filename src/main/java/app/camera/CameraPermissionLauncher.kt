/*
 * Bridges a WebView camera PermissionRequest to CameraPermissionActivity. launchPermissionActivity
 * stores a result callback in the shared PendingCallbackHolder, then starts the activity. When the
 * callback is run with an Outcome, it grants or denies the request. Every branch ends by calling
 * onFinish, directly or after the permission dialog closes.
 */
package app.camera

import android.content.Context
import android.content.Intent
import android.webkit.PermissionRequest
import app.cache.CacheRegistry
import app.checkout.Outcome
import app.errors2.ServiceErrors
import eu.quarivia.pay.sdk.ui.webview.camerapersmission.CameraPermissionActivity
import eu.quarivia.pay.sdk.ui.webview.camerapersmission.CameraPermissionDialogManager
import util.AppLogger

internal class CameraPermissionLauncher {
    /**
     * Looked up in CacheRegistry once, when the launcher is built; any failed lookup or cast is
     * rethrown as ServiceErrors.missingDependency.
     */
    private val dialogManager: CameraPermissionDialogManager = try {
        CacheRegistry.cache[CameraPermissionDialogManager::class.java.simpleName] as CameraPermissionDialogManager
    } catch (e: Exception) {
        throw ServiceErrors.missingDependency(CameraPermissionDialogManager::class.java)
    }

    fun launchPermissionActivity(
        context: Context,
        pendingRequest: PermissionRequest,
        onFinish: () -> Unit
    ) {
        // Set before the activity starts; one shared field, so a second launch replaces the first
        // launch's callback.
        PendingCallbackHolder.callback = { result ->
            when (result) {
                // Grant camera access to the WebView
                is Outcome.Success -> {
                    pendingRequest.grant(arrayOf(PermissionRequest.RESOURCE_VIDEO_CAPTURE))
                    onFinish()
                }

                // Deny camera access to the WebView
                is Outcome.Cancelled -> {
                    pendingRequest.deny()
                    onFinish()
                }

                // Deny camera access and show the permission dialog
                is Outcome.Failure -> {
                    pendingRequest.deny()
                    // On Failure the request is denied first, and onFinish waits until the
                    // dialog's own callback runs.
                    dialogManager.showPermissionDialog(context) {
                        onFinish()
                    }
                }
            }
        }
        val intent = Intent(context, CameraPermissionActivity::class.java)
        // Required when context is not an Activity, since startActivity from a non-Activity
        // context needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            // A failed start is only logged; the stored callback stays set and this method neither
            // grants nor denies the request.
            AppLogger.logException(CameraPermissionLauncher::class.java.simpleName, e)
        }
    }
}
