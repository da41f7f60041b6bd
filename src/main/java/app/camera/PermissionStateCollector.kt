/*
 * Collects the activity view model's result flow, skipping the initial null, and passes each
 * Outcome to CameraPermissionCollector.
 */
package app.camera

import eu.quarivia.pay.sdk.ui.webview.camerapersmission.CameraPermissionActivity
import kotlinx.coroutines.flow.filterNotNull

internal class PermissionStateCollector(private val activity: CameraPermissionActivity) {

    /**
     * Suspends for as long as the caller's coroutine lives, because collecting a StateFlow never
     * completes.
     */
    suspend operator fun invoke() {
        activity.viewModel.result
            .filterNotNull()
            .collect(CameraPermissionCollector(activity))
    }
}
