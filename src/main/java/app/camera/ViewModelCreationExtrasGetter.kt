/*
 * Exposes the activity's default CreationExtras as a () -> CreationExtras function, reading the
 * property on each call.
 */
package app.camera

import androidx.lifecycle.viewmodel.CreationExtras
import eu.quarivia.pay.sdk.ui.webview.camerapersmission.CameraPermissionActivity

internal class ViewModelCreationExtrasGetter(private val activity: CameraPermissionActivity) :
    () -> CreationExtras {
    override fun invoke(): CreationExtras = activity.defaultViewModelCreationExtras
}
