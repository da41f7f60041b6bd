/*
 * Asks for the camera permission as soon as the activity is created. It sorts the answer into
 * Success, Failure or Cancelled in the view model's result flow. The first value collected from
 * that flow is returned under the extra "outcome" with RESULT_OK, and then the activity finishes.
 * The same outcome goes to the callback CameraPermissionLauncher parked in PendingCallbackHolder.
 * Failure is reported only when the repository records an earlier request.
 */
package eu.quarivia.pay.sdk.ui.webview.camerapersmission

import android.Manifest
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import app.camera.CameraPermissionViewModel
import app.camera.PermissionStateCollector
import app.checkout.Outcome.Cancelled
import app.checkout.Outcome.Failure
import app.checkout.Outcome.Success
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

class CameraPermissionActivity : ComponentActivity() {

    internal val viewModel : CameraPermissionViewModel by viewModels()

    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        val shouldShowRationale = shouldShowRequestPermissionRationale(
            Manifest.permission.CAMERA
        )
        val resultFlow = viewModel.resultFlow
        val repositoryHolder = viewModel.repositoryHolder
        // Denied after an earlier request without a rationale means the user blocked the permission
        resultFlow.value = when {
            isGranted -> Success
            // Example: on a first denial hasAskedBefore is false, so the request is marked and
            // Cancelled is returned. A later denial with no rationale shown gives Failure.
            repositoryHolder.repository.hasAskedBefore() && !shouldShowRationale -> Failure
            else -> {
                repositoryHolder.repository.markAsAsked()
                Cancelled
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        lifecycleScope.launch {
            // The initial null is skipped, so the activity waits for the user's answer; finish
            // ends it after the first outcome is returned.
            viewModel.resultFlow.filterNotNull().collectLatest { outcome ->
                setResult(RESULT_OK, Intent().apply {
                    putExtra("outcome", outcome) // Sealed Outcome
                })
                finish() // zamknij aktywność
            }
        }
        // Hands the same outcome to the callback CameraPermissionLauncher parked for the WebView.
        lifecycleScope.launch { PermissionStateCollector(this@CameraPermissionActivity)() }

        permissionLauncher.launch(Manifest.permission.CAMERA)

    }

}
