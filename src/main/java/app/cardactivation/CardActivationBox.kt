/*
 * Renders the card activation form: it collects card details by typing or by camera scan, shows
 * the activation fee and the regulation consent, and submits a ProceedCardTransaction to the view
 * model. CardActivationBox owns the field states and the scanner, and watches the view model's
 * activation, payment and gateway flows. On a gateway result it requests that gateway's
 * regulations and hands everything to Content; while loading it shows progress, and on an
 * error it shows an error view with a retry. Field edits come back through onFieldChanged and scan
 * results through onCardScanned, and both write the same MutableState holders that Content reads.
 * Content only submits when the fields validate and the card regulations are either already
 * accepted in AcceptorConfig or report areRequiredAccepted in the loaded RegulationsUI. The
 * public view and composable call CardActivationBox in their own forms, given after it.
 */
package app.cardactivation

import android.app.PendingIntent
import android.content.Context
import android.nfc.NfcAdapter
import android.view.View
import android.view.accessibility.AccessibilityManager
import androidx.activity.compose.LocalActivity
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.TextUnit
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.compose.ui.res.stringResource
import eu.quarivia.pay.sdk.R
import eu.quarivia.pay.sdk.model.APCardData
import eu.quarivia.pay.sdk.model.APGateway
import eu.quarivia.pay.sdk.model.APGatewayPaymentGroup
import eu.quarivia.pay.sdk.model.APPreTransaction
import eu.quarivia.pay.sdk.model.APTransactionData
import eu.quarivia.pay.sdk.ui.style.APColors
import eu.quarivia.pay.sdk.ui.style.APThemeColor
import app.payment.util.formatDecimal
import app.cache.AcceptorConfig
import app.cardform.CardFields
import app.navigation.GatewayListIntent
import app.navigation.GetGatewaysAction
import app.navigation.GetRegulationsIntent
import app.navigation.ProceedCardTransaction
import app.internal.InProgress
import app.internal.Success
import app.internal.Operation
import app.internal.PreviewGatewayViewModel
import app.internal.getUiStyle
import app.internal.isCardNumberInvalid as isInvalidCardNumber
import app.internal.isExpired as isInvalidExpiryDate
import app.internal.rememberNfcAdapter
import app.internal.rememberTextFieldValue
import app.internal.buildStyledText as styledText
import app.scan.CardScanner
import ui.googlepay.GooglePayGateway
import app.ui.input.TextFieldHolder
import app.ui.input.SecurityCodeField
import app.ui.input.ExpiryField
import app.ui.input.FirstNameField
import app.ui.input.LastNameField
import app.ui.input.CardNumberField
import app.ui.input.LabelPlacement
import app.ui.input.RegulationsUI
import app.ui.theme.Dimens
import app.ui.theme.Spacers
import ui.common.ErrorContent
import ui.common.FooterBox
import ui.common.PrimaryButton
import ui.common.RegulationsBox
import ui.common.RegulationsBoxWithLoader
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale

/**
 * Entry point of the activation flow. The viewModel default is evaluated on every call that gives
 * no explicit argument, so the callbacks and token are written onto the view model at each
 * recomposition and always match the latest lambdas. In inspection mode PreviewGatewayViewModel is
 * used in place of the owner-scoped instance returned by viewModel().
 */
@Composable
internal fun CardActivationBox(
    onActivationDone: (APPreTransaction) -> Unit,
    onActivationError: ((Throwable) -> Unit)?,
    onSuccess: ((APTransactionData) -> Unit)?,
    token: String?,
    activationTextColor: APThemeColor,
    textSize: TextUnit,
    isInspection: Boolean = LocalInspectionMode.current,
    viewModel: CardActivationViewModel =
        (if (isInspection) PreviewGatewayViewModel() else viewModel<CardActivationViewModel>()).also {
            it.onCardSubmitted = onActivationDone
            it.onError = onActivationError
            it.onSuccess = onSuccess
            it.token = token
        },
) {
    // Lifecycle-aware collection stops reading the flows while the host is below STARTED; each
    // emitted change recomposes the box.
    val activationStateHolder = viewModel.activationState.collectAsStateWithLifecycle()
    val activationState by activationStateHolder
    val paymentState by viewModel.paymentState.collectAsStateWithLifecycle()
    val gatewayState by viewModel.gatewayState.collectAsStateWithLifecycle()
    val unitAmount: BigDecimal = viewModel.unitAmount

    val cardNumber = rememberTextFieldValue()
    val firstName = rememberTextFieldValue()
    val lastName = rememberTextFieldValue()
    val cardDate = rememberTextFieldValue()
    val securityCode = rememberTextFieldValue()
    // rememberSaveable keeps both across configuration changes. The Boolean marks scan handling in
    // progress, and the nullable holds the PendingIntent that starts the scanner.
    val scanProcessing = rememberSaveable { newBooleanState() }
    val ocrStartIntent = rememberSaveable { newNullableState() }

    val context = LocalContext.current
    val view = LocalView.current

    // The card scanner is only available when hosted in an Activity
    val activity = LocalActivity.current
    val cardScanner = activity?.let { CardScanner(it) }
    cardScanner?.ScanResultHandler(
        { pan, date ->
            onCardScanned(
                context = context,
                view = view,
                scanProcessing = scanProcessing,
                cardNumber = cardNumber,
                cardDate = cardDate,
                pan = pan,
                date = date,
            )
        },
        { ocrStartIntent.clearState() },
    )
    // Keyed on the intent, so the effect restarts whenever a new PendingIntent is stored and
    // arms the scanner with it (the scan button launches it). When the value is cleared back to null, the restarted
    // effect asks Google Pay for a new intent, which restarts it again.
    val googlePayGateway = remember(activity) { activity?.let { GooglePayGateway(it) } }
    LaunchedEffect(ocrStartIntent.value) {
        PendingIntentCollector(googlePayGateway, ocrStartIntent).collect()
        ocrStartIntent.value?.let { cardScanner?.start(it) }
    }

    val nfcAdapter = rememberNfcAdapter(isInspection)

    // Requests the regulations of the loaded gateway whenever activationState changes; the view
    // model loads the gateway itself, and the retry in the error branch sends GetGatewaysAction.
    LaunchedEffect(activationState) {
        GatewayCollector(activationStateHolder, viewModel).collect()
    }

    // fold takes three branches: the first renders the form for the loaded APGateway, the second
    // shows the progress indicator, and the third shows ErrorContent.
    activationState.fold(
        { gatewayData ->
            Content(
                gatewayData = gatewayData,
                color = activationTextColor,
                textSize = textSize,
                gatewayState = gatewayState,
                unitAmount = unitAmount,
                paymentState = paymentState,
                onIntent = viewModel::handleIntent,
                cardNumber = cardNumber.value,
                firstName = firstName.value,
                lastName = lastName.value,
                cardDate = cardDate.value,
                securityCode = securityCode.value,
                onCardDataChanged = { field ->
                    onFieldChanged(firstName, lastName, cardDate, securityCode, cardNumber, field)
                },
                ocrIntent = ocrStartIntent.value,
                nfcAdapter = nfcAdapter,
                onStartScanning = { intent -> cardScanner?.onOcrIntent(intent) },
                scanProcessing = scanProcessing.value,
                regulationsAccepted = AcceptorConfig.regulationsAccepted[APGatewayPaymentGroup.CARD] ?: false,
            )
        },
        { gateway: APGateway? -> GatewayProgressContent(gateway) },
        { e, _ ->
            ErrorContent(
                e,
                { viewModel.handleIntent(GetGatewaysAction.instance) },
                Modifier
                    .fillMaxSize()
                    .padding(Dimens.spacingLarge, Dimens.spacingMedium)
                    .testTag("gatewayError"),
            )
        },
    )
}

/** The form APCardActivationView calls: orderId goes to the token, isInEditMode to isInspection. */
@Composable
internal fun CardActivationBox(
    onActivationDone: (APPreTransaction) -> Unit,
    onActivationError: ((Throwable) -> Unit)?,
    onFinishBeforePreTransaction: ((APTransactionData) -> Unit)?,
    orderId: String?,
    textColor: APThemeColor,
    textSize: TextUnit,
    isInEditMode: Boolean,
) {
    CardActivationBox(
        onActivationDone, onActivationError, onFinishBeforePreTransaction, orderId, textColor, textSize,
        isInspection = isInEditMode,
    )
}

/**
 * The form APCardActivationCompose calls: text goes to the token. A null colour falls back to the
 * SDK's light and dark text colours, the default of both public callers.
 */
@Composable
internal fun CardActivationBox(
    onActivationDone: (APPreTransaction) -> Unit,
    onError: ((Throwable) -> Unit)?,
    onTransactionData: ((APTransactionData) -> Unit)?,
    text: String?,
    textColor: APThemeColor?,
    textSize: TextUnit,
) {
    CardActivationBox(
        onActivationDone, onError, onTransactionData, text,
        activationTextColor = textColor ?: APThemeColor(APColors.textLight, APColors.textDark),
        textSize = textSize,
    )
}

/**
 * Factories used inside rememberSaveable, so each remembered slot gets its own state object;
 * newFalseState backs showErrors in Content.
 */
private fun newBooleanState(): MutableState<Boolean> = mutableStateOf(false)
private fun newNullableState(): MutableState<PendingIntent?> = mutableStateOf(null)
private fun newFalseState(): MutableState<Boolean> = mutableStateOf(false)

/**
 * Called when the card scanner recognises a card.
 * Fills pan / expiry date into the corresponding TextFields and
 * announces the result to accessibility services.
 */
private fun onCardScanned(
    context: Context,
    view: View,
    scanProcessing: MutableState<Boolean>,
    cardNumber: MutableState<TextFieldValue>,
    cardDate: MutableState<TextFieldValue>,
    pan: String,
    date: String,
) {
    scanProcessing.value = true
    // Blank parts of a scan are ignored, so a scan that reads only the number keeps an expiry the
    // user already typed, and the reverse.
    pan.takeIf { it.isNotBlank() }?.let { cardNumber.value = TextFieldValue(it) }
    date.takeIf { it.isNotBlank() }?.let { cardDate.value = TextFieldValue(it) }

    // Announces only when an accessibility service is enabled; a null manager counts as disabled
    // through the safe call.
    val accessibilityManager = context.getSystemService(AccessibilityManager::class.java)
    if (accessibilityManager?.isEnabled == true) {
        view.announceForAccessibility(context.getString(R.string.wcag_card_scanned))
    }

    scanProcessing.value = false
}

/**
 * Called by the scanner's second callback. Resetting to null lets the LaunchedEffect keyed on this
 * value restart idle, so a later non-null intent triggers a fresh launch.
 */
private fun MutableState<PendingIntent?>.clearState() {
    value = null
}

/** Feed TextFieldHolder updates back to local Compose state. */
private fun onFieldChanged(
    firstName: MutableState<TextFieldValue>,
    lastName: MutableState<TextFieldValue>,
    cardDate: MutableState<TextFieldValue>,
    securityCode: MutableState<TextFieldValue>,
    cardNumber: MutableState<TextFieldValue>,
    field: TextFieldHolder,
) {
    // Each holder subtype writes exactly one state, its own field's. The whole TextFieldValue is
    // stored, so selection and caret survive the round trip.
    when (field) {
        is SecurityCodeField -> securityCode.value = field.value
        is ExpiryField -> cardDate.value = field.value
        is FirstNameField -> firstName.value = field.value
        is LastNameField -> lastName.value = field.value
        is CardNumberField -> cardNumber.value = field.value
    }
}

/**
 * Lays out the consent, card fields, fee text and Next button as one column. It reads only the
 * values it is given and reports changes through onCardDataChanged and onIntent.
 */
@Composable
private fun Content(
    gatewayData: APGateway,
    color: APThemeColor,
    textSize: TextUnit,
    gatewayState: Operation<RegulationsUI>,
    unitAmount: BigDecimal,
    paymentState: Operation<*>,
    onIntent: (GatewayListIntent) -> Unit,
    cardNumber: TextFieldValue,
    firstName: TextFieldValue,
    lastName: TextFieldValue,
    cardDate: TextFieldValue,
    securityCode: TextFieldValue,
    onCardDataChanged: (TextFieldHolder) -> Unit,
    ocrIntent: PendingIntent?,
    nfcAdapter: NfcAdapter?,
    onStartScanning: (PendingIntent) -> Unit,
    scanProcessing: Boolean = false,
    regulationsAccepted: Boolean,
) {
    val keyboardController = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The top copy of the regulations appears only while card regulations are not accepted and
        // gatewayState carries data.
        if (!regulationsAccepted) {
            gatewayState.dataOrNull()?.let {
                RegulationsBox(it, LabelPlacement.TOP, PaddingValues(bottom = Dimens.spacingExtraLarge))
            }
        }

        // Set once the user tried to submit, so that the fields show their errors
        val showErrors = rememberSaveable { newFalseState() }
        // showErrors.value stays false until the first tap on Next, so the fields hide their
        // errors until then.
        CardFields(
            nfcAdapter,
            cardNumber,
            firstName,
            lastName,
            cardDate,
            securityCode,
            ocrIntent,
            onCardDataChanged,
            onStartScanning,
            showErrors.value,
            scanProcessing,
        )
        Spacers.VerticalHalf()

        // The fee text is split around the amount so that the amount can be shown in bold
        val feeAmount = stringResource(
            R.string.gateway_card_activation_fee_content_amount,
            formatDecimal(unitAmount, 2),
            AcceptorConfig.currencies().first(),
        )
        // The full sentence is split on the formatted amount, and the code expects that amount to
        // occur exactly once so that feeParts has two entries. For instance, "Fee: 5.00 EUR
        // monthly" split on "5.00 EUR" gives "Fee: " and " monthly", and the middle part is drawn
        // bold.
        val feeParts = stringResource(
            R.string.gateway_card_activation_fee_content,
            formatDecimal(unitAmount, 2),
            AcceptorConfig.currencies().first(),
        ).split(feeAmount)
        // The style argument is the base style; each segment of styledText overrides it with the
        // same colour and size, and only the amount uses the bold variant.
        Text(
            text = styledText(
                listOf(
                    feeParts[0] to getUiStyle().typography.labelSmall()
                        .copy(color = color.color(), fontSize = textSize),
                    feeAmount to getUiStyle().typography.labelSmallBold()
                        .copy(color = color.color(), fontSize = textSize),
                    feeParts[1] to getUiStyle().typography.labelSmall()
                        .copy(color = color.color(), fontSize = textSize),
                )
            ),
            style = getUiStyle().typography.labelSmall().copy(color = color.color(), fontSize = textSize),
        )
        Spacers.VerticalHalf()

        // The consent box stays while regulations are not accepted or gatewayState is not Success.
        // This keeps the loading and error states of the regulations visible even after
        // acceptance. Its callback asks for the regulations again with GetRegulationsIntent.
        if (!regulationsAccepted || gatewayState !is Success) {
            RegulationsBoxWithLoader(
                gatewayState,
                LabelPlacement.MIDDLE,
                PaddingValues(bottom = Dimens.spacingExtraLarge),
                { onIntent(GetRegulationsIntent(gatewayData)) },
            )
        }

        // "123" passes the last check, while "12a" and "1234" fail it.
        val isFormValid = !isInvalidCardNumber(cardNumber.text) &&
            firstName.text.isNotEmpty() &&
            lastName.text.isNotEmpty() &&
            !isInvalidExpiryDate(cardDate.text) &&
            securityCode.text.let { code -> code.length == 3 && code.all { it.isDigit() } }
        val regulationsChecked = gatewayState.dataOrNull()?.areRequiredAccepted() ?: false
        // Consent counts either when stored in AcceptorConfig or when the current RegulationsUI
        // reports it as accepted.
        val isEnabled = isFormValid && (regulationsAccepted || regulationsChecked)

        // Next appears only after the regulations load successfully, and it is animated in and out
        // as gatewayState changes.
        AnimatedVisibility(visible = gatewayState is Success) {
            PrimaryButton(
                {
                    // Runs on every tap, even when the button is dimmed. The keyboard closes,
                    // focus is cleared forcibly, and both the field errors and the regulations
                    // error flag are switched on, so a tap on a dimmed button shows what is
                    // missing.
                    keyboardController?.hide()
                    focusManager.clearFocus(true)
                    showErrors.value = true
                    gatewayState.dataOrNull()?.accepted?.value = true
                    // Submission needs isEnabled, which was computed in the same composition as
                    // this lambda; a dimmed button only reveals the errors.
                    if (isEnabled) {
                        val date = cardDate.text
                        // cardDate holds its text as MMYY, so "0427" becomes "04/27"; the text is
                        // only split here after isInvalidExpiryDate has accepted it.
                        val expiry = "${date.substring(0, 2)}/${date.substring(2)}"
                        val calendar = GregorianCalendar()
                        val format = SimpleDateFormat("MM/yy", Locale.US)
                        format.isLenient = false
                        // Strict MM/yy parsing resolves a two-digit year into the window from 80
                        // years before to 20 years after now, so "27" gives 2027. Calendar.MONTH
                        // is zero-based, so April is 3 and is sent as 4.
                        format.parse(expiry)?.let { calendar.time = it }
                        // Sends the raw field texts with the first configured currency;
                        // paymentState becoming InProgress then shows the loading state on the
                        // button.
                        onIntent(
                            ProceedCardTransaction(
                                gatewayData,
                                APCardData(
                                    cardNumber.text,
                                    calendar.get(Calendar.MONTH) + 1,
                                    calendar.get(Calendar.YEAR),
                                    securityCode.text,
                                    firstName.text,
                                    lastName.text,
                                ),
                                AcceptorConfig.currencies().first(),
                                null,
                                false,
                            )
                        )
                    }
                },
                stringResource(R.string.common_next),
                Modifier
                    .fillMaxWidth()
                    .testTag("activateButton"),
                loading = paymentState is InProgress,
                inProgress = !isEnabled,
            )
        }

        // The bottom copy uses the same condition as the top one, so both appear or vanish
        // together.
        if (!regulationsAccepted) {
            gatewayState.dataOrNull()?.let {
                RegulationsBox(it, LabelPlacement.BOTTOM, PaddingValues(top = Dimens.spacingLarge))
            }
        }
        // The footer closes the column in every state of the form.
        FooterBox()
    }
}
