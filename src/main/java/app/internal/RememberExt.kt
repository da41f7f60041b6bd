/*
 * Compose helpers for remembered state. These are a saveable text field value, a gateway list view
 * model, and an NFC adapter. The view model and the NFC helpers take isPreview so that previews
 * avoid the real framework.
 */
package app.internal

import android.nfc.NfcAdapter
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel

/**
 * The value is saved with TextFieldValue.Saver, so the text and selection survive recreation. It
 * starts empty with the cursor at 0.
 */
@Composable
internal fun rememberTextFieldValue() =
    rememberSaveable(
        stateSaver = TextFieldValue.Saver
    ) { mutableStateOf(TextFieldValue("", TextRange.Zero)) }

@Composable
internal fun rememberGatewayListViewModel(isPreview: Boolean) = if (isPreview) {
    PreviewGatewayListViewModel()
} else {
    // The view model is scoped to the nearest ViewModelStoreOwner. Without an owner, checkNotNull
    // throws IllegalStateException.
    viewModel<app.navigation.GatewayListViewModel>(
        viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        },
        extras = LocalViewModelStoreOwner.current.let { owner ->
            if (owner is HasDefaultViewModelProviderFactory) {
                owner.defaultViewModelCreationExtras
            } else {
                CreationExtras.Empty
            }
        }
    )
}

@Composable
internal fun rememberNfcAdapter(isPreview: Boolean): NfcAdapter? {
    val context = LocalContext.current
    // The adapter is looked up once per composition. It is null in preview and null on devices
    // without NFC.
    val nfcAdapter = remember {
        mutableStateOf(
            if (isPreview) null else NfcAdapter.getDefaultAdapter(context)
        )
    }
    return nfcAdapter.value
}
