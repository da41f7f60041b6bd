/*
 * Exposes the activity's default ViewModelProvider.Factory as a () -> Factory function, reading
 * the property on each call.
 */
package app.camera

import androidx.lifecycle.ViewModelProvider
import eu.quarivia.pay.sdk.ui.webview.camerapersmission.CameraPermissionActivity

internal class DefaultViewModelFactoryGetter(private val activity: CameraPermissionActivity) :
    () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
