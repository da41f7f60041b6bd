/*
 * Shows the customer fee as one styled line: a label in regular style, then the amount and
 * currency in bold. CustomerFeeTextWithProgress turns an operation's state into this line, a
 * progress indicator or an error box with retry. CustomerFeeText fades the line in only while the
 * fee is non-null.
 */
package ui.common

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextAlign
import eu.quarivia.pay.sdk.R
import app.cache.AcceptorConfig
import app.internal.Operation
import app.internal.buildStyledText
import app.internal.uiStyle
import app.ui.theme.Dimens
import eu.quarivia.pay.sdk.model.APCustomerFee
import java.math.BigDecimal

@Composable
fun CustomerFeeText(
  customerFee: APCustomerFee?,
  modifier: Modifier = Modifier,
  textAlign: TextAlign = TextAlign.Center,
) {
  AnimatedVisibility(
    visible = customerFee != null,
  ) {
    // Shadows the parameter, so the text always fills the width on top of the caller's modifier.
    val modifier = modifier.fillMaxWidth()
    val regularFormat = stringResource(R.string.payment_summary_customer_fee_to_pay) to uiStyle.typography.labelSmall()
    // Amount with two decimals, shown with a decimal comma
    val customerFeeStr =
      String
        .format("%.2f", customerFee?.customerFee ?: BigDecimal.ZERO)
        .replace(".", ",")
    // A fee of 2.5 gives " 2,50 " followed by the first currency code; currencyCodes must not be
    // empty, since first() throws otherwise.
    val boldFormat = " $customerFeeStr ${AcceptorConfig.currencyCodes.first()}" to uiStyle.typography.labelSmallBold()
    val feeContent: AnnotatedString = buildStyledText(listOf(regularFormat, boldFormat))
    Text(
      text = feeContent,
      modifier = modifier,
      textAlign = textAlign,
    )
  }
}

@Composable
fun CustomerFeeTextWithProgress(
  customerFee: Operation<APCustomerFee?>,
  modifier: Modifier = Modifier,
  onRetry: () -> Unit,
) {
  // The success branch reads customerFee.value from the operation, and the error box pads a new
  // Modifier rather than using the caller's modifier.
  customerFee.renderOperation(
    success = {
      CustomerFeeText(customerFee = customerFee.value, modifier = modifier)
    },
    loading = CustomerFeeTextSingletons.loadingContent,
    error = { err, data ->
      ErrorContent(
        throwable = err,
        onRetry = onRetry,
        modifier =
          Modifier
            .padding(Dimens.contentPadding),
      )
    },
  )
}
