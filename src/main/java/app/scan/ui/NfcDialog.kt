/*
 * Shows a modal Compose dialog asking for an NFC read: a centered title, an NFC icon and a
 * full-width cancel button, all styled from getUiStyle(). NfcDialog wraps the content in a
 * BasicAlertDialog and sends both the dialog's dismiss request and the cancel button to the same
 * onDismiss callback, so callers handle a single exit path.
 */
package app.scan.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.BasicAlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.window.DialogProperties
import app.internal.getUiStyle
import ui.common.SecondaryButton
import app.ui.theme.Dimens
import eu.quarivia.pay.sdk.R

/**
 * The opt-in is required because BasicAlertDialog is an experimental Material 3 API.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
public fun NfcDialog(onDismiss: () -> Unit) {
    val spacing = Dimens.defaultSpacing
    // Tapping outside never closes the dialog, so only back-press or cancel end it. Platform
    // default width is turned off, so the width comes from the horizontal padding on the modifier
    // instead.
    BasicAlertDialog(
        properties = DialogProperties(dismissOnClickOutside = false, usePlatformDefaultWidth = false),
        modifier = Modifier.padding(horizontal = Dimens.dialogHorizontalPadding),
        onDismissRequest = onDismiss,
    ) {
        DialogContent(onCancel = onDismiss)
    }
}

@Composable
private fun DialogContent(onCancel: () -> Unit) {
    val padding = Dimens.dialogPadding
    // The background is applied before the padding, so the rounded colored surface also covers the
    // inner padding. verticalScroll keeps the button reachable on short screens.
    Column(
        modifier = Modifier
            .background(
                getUiStyle().dialogStyle.dialogBackgroundColor.color(),
                RoundedCornerShape(getUiStyle().dialogStyle.dialogRadius)
            )
            .padding(padding)
            .verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(padding)
    ) {
        Text(
            modifier = Modifier.fillMaxWidth(),
            text = stringResource(R.string.nfc_dialog_title),
            style = getUiStyle().typography.labelXLarge(),
            textAlign = TextAlign.Center
        )
        // The icon is decorative: a null contentDescription makes accessibility services skip it,
        // and it takes the text color as its tint.
        Icon(
            painter = painterResource(id = R.drawable.ic_nfc_content),
            contentDescription = null,
            tint = getUiStyle().typography.defaultTextColor.color()
        )
        // Cancel reuses the dialog's dismiss callback, so both exits behave the same.
        SecondaryButton(
            text = stringResource(R.string.common_cancel),
            onClick = onCancel,
            modifier = Modifier.fillMaxWidth()
        )
    }
}
