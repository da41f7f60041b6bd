/*
 * Exposes the activity's ViewModelStore as a () -> ViewModelStore function, reading it fresh on
 * every invoke.
 */
package app.camera

import androidx.lifecycle.ViewModelStore
import eu.quarivia.pay.sdk.ui.webview.camerapersmission.CameraPermissionActivity

internal class ViewModelStoreGetter(private val activity: CameraPermissionActivity) :
    () -> ViewModelStore {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
