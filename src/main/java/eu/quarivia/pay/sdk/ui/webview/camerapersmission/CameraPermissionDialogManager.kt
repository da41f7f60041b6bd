/*
 * Shows a dialog telling the user that camera permission is missing. The positive button opens
 * this app's system settings page, where the permission can be granted. The caller's onDismiss
 * runs whenever the dialog closes, so the caller learns the dialog has gone whichever way it was
 * closed.
 */
package eu.quarivia.pay.sdk.ui.webview.camerapersmission

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import eu.quarivia.pay.sdk.R
import util.AppLogger

internal class CameraPermissionDialogManager {

    /**
     * AlertDialog buttons dismiss the dialog after their handlers run, so onDismiss runs after
     * either button and also after a back press or an outside tap.
     */
    fun showPermissionDialog(context: Context, onDismiss: () -> Unit) {

        AlertDialog.Builder(context)
            .setTitle(R.string.ocr_not_permission)
            .setMessage(R.string.ocr_camera_not_permission)
            .setOnDismissListener { onDialogDismissed(onDismiss, it) }
            .setPositiveButton(R.string.ocr_go_to_settings) { dialog, which -> openAppSettings(context, dialog, which) }
            .setNegativeButton(R.string.common_cancel) { dialog, which -> onNegativeClicked(dialog, which) }
            .show()
    }

    private fun onDialogDismissed(onDismiss: () -> Unit, dialog: DialogInterface?) {
        onDismiss()
    }

    /**
     * The intent targets this app's details screen through a package URI built from the context's
     * package name. If no activity can start, the exception is logged and the dialog still closes.
     */
    private fun openAppSettings(context: Context, dialog: DialogInterface?, which: Int) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            data = Uri.fromParts("package", context.packageName, null)
        }
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            AppLogger.logException("CameraPermissionDialogManager", e)
        }
    }

    /**
     * Leaves cancelling to the default dismissal, which then calls onDismiss.
     */
    private fun onNegativeClicked(dialog: DialogInterface?, which: Int) {
    }


}
