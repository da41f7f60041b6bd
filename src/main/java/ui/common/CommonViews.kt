/*
 * Provides shared Compose views for loading and error states, both styled from getUiStyle. The
 * progress indicator centers itself in the space its modifier gives and takes its size from the
 * loader style. The error view stacks an icon, a title, a message picked from the thrown error's
 * type, and a retry button that only calls the caller's callback.
 */
package ui.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import app.errors2.PaymentException
import app.errors2.ErrorType
import app.internal.getUiStyle
import app.ui.theme.Dimens
import app.ui.theme.Spacers
import eu.quarivia.pay.sdk.R

/**
 * The color can be overridden per call, but the size always comes from the loader style.
 */
@Composable
internal fun ProgressContent(
    modifier: Modifier = Modifier,
    color: Color = getUiStyle().loaderStyle.color.color()
) {
    // wrapContentSize comes before size so the indicator keeps its loader size and stays centered
    // even when the caller's modifier stretches it.
    CircularProgressIndicator(
        modifier = modifier
            .wrapContentSize(Alignment.Center)
            .size(getUiStyle().loaderStyle.size),
        color = color
    )
}

/**
 * What a retry does is up to the caller; onRetry goes straight to the button.
 */
@Composable
internal fun ErrorContent(
    throwable: Throwable,
    onRetry: () -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier.padding(Dimens.spacingMedium),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // A null contentDescription marks the icon as decorative, so screen readers rely on the
        // title text.
        Icon(
            painter = painterResource(R.drawable.ic_error),
            contentDescription = null,
            tint = getUiStyle().errorColor.color()
        )

        Spacers.VerticalQuadruple()

        Text(
            text = stringResource(R.string.error_title),
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Center,
            style = getUiStyle().typography.labelLarge()
        )
        Spacer(modifier = Modifier.height(Dimens.spacingSmall))

        // Only a PaymentException carries a type; any other throwable, such as an IOException,
        // shows the general message.
        val errorMessageRes = when (throwable) {
            is PaymentException -> {
                // Used as an expression without else, this when must stay exhaustive: a new
                // ErrorType value needs a string here or the code will not compile.
                when (throwable.type) {
                    ErrorType.SERVER_ERROR -> R.string.error_internal_server
                    ErrorType.PARSING_ERROR -> R.string.error_parsing
                    ErrorType.EMPTY_TRANSACTION_ERROR -> R.string.error_empty_transaction
                    ErrorType.CONNECTION_ERROR -> R.string.error_connection
                    ErrorType.RUNTIME_EXCEPTION -> R.string.error_general
                    ErrorType.SERVICE_NOT_INITIALIZED -> R.string.error_unexpected
                    ErrorType.EMPTY_GATEWAYS_ERROR -> R.string.error_empty_gateways
                    ErrorType.TOKEN_EXPIRED -> R.string.error_token_expired
                }
            }
            else -> {
                R.string.error_general
            }
        }

        Text(
            text = stringResource(errorMessageRes),
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Center,
            style = getUiStyle().typography.labelMedium()
        )

        Spacer(modifier = Modifier.height(Dimens.spacingMedium))

        // UI tests can locate the button by the "retryButton" tag, so renaming it breaks any
        // lookup by that tag.
        PrimaryButton(
            onClick = onRetry,
            text = stringResource(R.string.common_retry),
            modifier = Modifier
                .fillMaxWidth()
                .testTag("retryButton")

        )
    }
}

/**
 * The same two views under the CommonViews.X form the gateway screens call, with the retry
 * callback named retryAction there.
 */
internal object CommonViews {
    @Composable
    fun ProgressContent(modifier: Modifier = Modifier) = ui.common.ProgressContent(modifier)

    @Composable
    fun ErrorContent(throwable: Throwable, retryAction: () -> Unit, modifier: Modifier = Modifier) =
        ui.common.ErrorContent(throwable, retryAction, modifier)
}
