/*
 * Shows a modal dialog that asks the payer to settle either in the currency offered in dccData
 * (dccAmount in dccCurrency) or in the original amount and currency. The dialog content keeps one
 * saveable tri-state choice: null means nothing picked, true means the offered currency, and false
 * means the original one. Both option cells and their radio buttons write to this state through
 * small extension setters. The state then drives the borders, the radio marks, the extra currency
 * info and whether the accept button is enabled. Confirming maps the choice to a currency code
 * passed to onAccept, and cancelling calls onDismiss.
 */
package app.scan.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.BasicAlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.window.DialogProperties
import app.checkout.DccData
import app.internal.uiStyle
import app.ui.theme.BorderWidths
import app.ui.theme.Dimens
import app.ui.theme.Spacers
import ui.common.APRadioButton
import ui.common.PrimaryButton
import ui.common.SecondaryButton
import util.DecimalFormatter
import eu.quarivia.pay.sdk.R

/**
 * Wraps the content in a Material 3 basic alert dialog. Taps outside are ignored, while other
 * dismiss requests, such as back under the default properties, still reach onDismiss. The platform
 * default width is turned off, so the horizontal padding sets the dialog width.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun showDccDialog(
    dccData: DccData,
    onAccept: (chosenCurrency: String) -> Unit,
    onDismiss: () -> Unit
) {
    BasicAlertDialog(
        onDismissRequest = onDismiss,
        modifier =
            Modifier.padding(horizontal = Dimens.dialogHorizontalPadding),
        properties = DialogProperties(
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false
        )
    ) {
        showDialogContent(dccData, onAccept, onDismiss)
    }
}

@Composable
private fun showDialogContent(
    dccData: DccData,
    onAccept: (chosenCurrency: String) -> Unit,
    onDismiss: () -> Unit
) {
    // The choice starts as null so neither option is preselected and confirm stays disabled.
    // rememberSaveable keeps the choice when the screen is recreated, for example on rotation.
    val mSelected = rememberSaveable { mutableStateOf<Boolean?>(null) }

    // The background and padding come before verticalScroll, so the rounded backdrop and inner
    // padding stay fixed while only the content scrolls when the dialog is taller than the screen.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                uiStyle.dialogStyle.dialogBackgroundColor.color(),
                RoundedCornerShape(uiStyle.dialogStyle.dialogRadius)
            )
            .padding(Dimens.contentPadding)
            .verticalScroll(rememberScrollState()),
    ) {
        Text(
            text = stringResource(R.string.dcc_dialog_title),
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Center,
            style = uiStyle.typography.labelXLarge()
        )
        Spacers.VerticalSingle()
        Text(
            text = stringResource(R.string.dcc_dialog_content),
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Center,
            style = uiStyle.typography.labelMedium()
        )

        Spacers.VerticalTriple()

        // The offered-currency cell. clip comes before clickable so the press ripple follows the
        // rounded corners, and a tap anywhere in the cell sets the choice to true. The border is
        // thick and uses the selected colour only when the choice is exactly true, so null and
        // false both draw the thin unselected border.
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(uiStyle.dccPaymentFormStyle.cellRadius))
                .fillMaxWidth()
                .background(
                    uiStyle.dccPaymentFormStyle.cellBackgroundColor.color(),
                    RoundedCornerShape(uiStyle.dccPaymentFormStyle.cellRadius)
                )
                .clickable { mSelected.selectAccept() }
                .border(
                    width = if (mSelected.value == true) BorderWidths.borderThick else BorderWidths.borderThin,
                    color = if (mSelected.value == true) uiStyle.dccPaymentFormStyle.selectedBorderColor.color() else uiStyle.dccPaymentFormStyle.unselectedBorderColor.color(),
                    shape = RoundedCornerShape(uiStyle.dccPaymentFormStyle.cellRadius)
                ),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                modifier = Modifier
                    .padding(Dimens.contentPadding)
                    .fillMaxWidth()
            ) {
                // The same formatted string is both shown as text and used as the radio button's
                // content description, so screen readers announce the converted amount with its
                // currency. The amount is formatted with a scale of 2.
                val amount = stringResource(
                    R.string.dcc_dialog_amount,
                    DecimalFormatter.formatDecimalWithScale(dccData.dccAmount, 2), dccData.dccCurrency
                )
                Row(
                    horizontalArrangement = Arrangement.spacedBy(Dimens.rowSpacing),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Selected only when the choice is true: null falls back to false, so nothing
                    // is marked before the user picks an option.
                    APRadioButton(
                        selected = mSelected.value ?: false,
                        onClick = {
                            mSelected.onAcceptRadioChanged(it)
                        },
                        modifier = Modifier
                            .testTag("acceptDccRadioButton"),
                        label = amount
                    )
                    Text(
                        text = dccData.dccCurrency,
                        style = uiStyle.typography.labelLarge()
                    )
                }
                Spacers.VerticalSingleHalf()
                Text(
                    text = amount,
                    style = uiStyle.typography.labelMedium()
                )
                Spacers.VerticalSingleHalf()
                // Shared by the rate, acquirer and margin lines so all three helper texts are
                // dimmed the same way.
                val helperTextStyle = uiStyle.typography.labelSmall().copy(
                    color = uiStyle.typography.labelSmall().color.copy(alpha = 0.7f), // Apply alpha 70%
                )
                // The rate line takes three values in this order: original currency, dccRate
                // formatted with a null scale, and dccCurrency. The margin below is formatted with
                // a scale of 2.
                Text(
                    text = stringResource(
                        R.string.dcc_dialog_current_rate,
                        dccData.currency, DecimalFormatter.formatDecimalWithScale(dccData.dccRate, null), dccData.dccCurrency
                    ),
                    style = helperTextStyle
                )
                Spacers.VerticalHalf()
                Text(
                    text = stringResource(R.string.dcc_dialog_acquirer, dccData.acquirer),
                    style = helperTextStyle
                )
                Spacers.VerticalHalf()
                Text(
                    text = stringResource(
                        R.string.dcc_dialog_commision,
                        DecimalFormatter.formatDecimalWithScale(dccData.dccMarginPercentage, 2)
                    ),
                    style = helperTextStyle
                )
            }
        }

        Spacers.VerticalSingle()

        // The original-currency cell mirrors the first one. A tap sets the choice to false, and
        // the thick selected border appears only when the choice is exactly false.
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(uiStyle.dccPaymentFormStyle.cellRadius))
                .fillMaxWidth()
                .background(
                    uiStyle.dccPaymentFormStyle.cellBackgroundColor.color(),
                    RoundedCornerShape(uiStyle.dccPaymentFormStyle.cellRadius)
                )
                .clickable { mSelected.selectNotAccept() }
                .border(
                    width = if (mSelected.value == false) BorderWidths.borderThick else BorderWidths.borderThin,
                    color = if (mSelected.value == false) uiStyle.dccPaymentFormStyle.selectedBorderColor.color() else uiStyle.dccPaymentFormStyle.unselectedBorderColor.color(),
                    shape = RoundedCornerShape(uiStyle.dccPaymentFormStyle.cellRadius)
                ),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                modifier = Modifier
                    .padding(Dimens.contentPadding)
                    .fillMaxWidth()
            ) {
                // Built from amount and currency rather than the dcc fields, so this option shows
                // what the payer would pay without conversion.
                val amount = stringResource(
                    R.string.dcc_dialog_amount,
                    DecimalFormatter.formatDecimalWithScale(dccData.amount, 2), dccData.currency
                )
                Row(
                    horizontalArrangement = Arrangement.spacedBy(Dimens.rowSpacing),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Inverts the choice with a true fallback. For null, !(true) gives unselected;
                    // for false, !(false) gives selected; for true, !(true) gives unselected.
                    APRadioButton(
                        selected = !(mSelected.value ?: true),
                        onClick = {
                            mSelected.onNotAcceptRadioChanged(it)
                        },
                        modifier = Modifier
                            .testTag("notAcceptDccRadioButton"),
                        label = amount
                    )
                    Text(
                        text = dccData.currency,
                        style = uiStyle.typography.labelLarge()
                    )
                }

                Spacers.VerticalSingleHalf()
                Text(
                    text = amount,
                    style = uiStyle.typography.labelMedium()
                )
            }
        }

        // The currency info slides in only while the offered currency is chosen and hides again
        // when the user switches to the original currency.
        AnimatedVisibility(mSelected.value == true) {
            showCurrencyInfo(dccData, this)
        }

        Spacers.VerticalTriple()
        // Enabled as soon as either option is chosen. Because of this, onConfirmClicked is only
        // reached with a true or false choice.
        PrimaryButton(
            onClick = { onConfirmClicked(onAccept, dccData, mSelected) },
            text = stringResource(R.string.dcc_dialog_accept_btn),
            enabled = mSelected.value != null,
            modifier = Modifier.fillMaxWidth()
        )
        Spacers.VerticalSingle()
        // Cancel goes through the same onDismiss as a dialog dismiss request, so the caller cannot
        // tell the two apart.
        SecondaryButton(
            text = stringResource(R.string.common_cancel),
            onClick = onDismiss,
            modifier = Modifier.fillMaxWidth()
        )
    }
}

/**
 * Builds the info sentence by joining three localized fragments and dccCurrency, with single
 * spaces between them, followed by a separate provider line.
 */
@Composable
private fun showCurrencyInfo(dccData: DccData, animatedVisibilityScope: AnimatedVisibilityScope) {
    Column(
        modifier = Modifier.fillMaxWidth()
    ) {
        Spacers.VerticalTriple()
        Text(
            text = "${stringResource(R.string.dcc_dialog_currency_info)} "
                    + "${stringResource(R.string.dcc_dialog_select_currency)} "
                    + "${dccData.dccCurrency} "
                    + stringResource(R.string.dcc_dialog_select_currency_rate),
            style = uiStyle.typography.labelSmall()
        )
        Spacers.VerticalSingle()
        Text(
            text = stringResource(R.string.dcc_dialog_provider),
            style = uiStyle.typography.labelSmall()
        )
    }

}

/**
 * Sets the choice to the offered currency when its cell is tapped.
 */
private fun MutableState<Boolean?>.selectAccept() {
    value = true
}

/**
 * Sets the choice to the offered currency whenever its radio button reports a click.
 */
private fun MutableState<Boolean?>.onAcceptRadioChanged(isSelected: Boolean) {
    value = true
}

/**
 * Sets the choice to the original currency when its cell is tapped.
 */
private fun MutableState<Boolean?>.selectNotAccept() {
    value = false
}

/**
 * Sets the choice to the original currency whenever its radio button reports a click.
 */
private fun MutableState<Boolean?>.onNotAcceptRadioChanged(isSelected: Boolean) {
    value = false
}

/**
 * Turns the tri-state choice into the currency code passed to onAccept. True sends dccCurrency,
 * false sends currency, and null sends nothing, so onAccept runs at most once per click.
 */
private fun onConfirmClicked(
    onAccept: (chosenCurrency: String) -> Unit,
    dccData: DccData,
    mSelected: MutableState<Boolean?>
) {
    if (mSelected.value == true) {
        onAccept(dccData.dccCurrency)
    } else if (mSelected.value == false) {
        onAccept(dccData.currency)
    }
}
