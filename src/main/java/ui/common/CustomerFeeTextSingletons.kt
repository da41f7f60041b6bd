/*
 * Holds one shared loading composable for the customer fee, so every caller gets the same lambda
 * instance.
 */
package ui.common

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.ui.theme.Dimens
import eu.quarivia.pay.sdk.model.APCustomerFee

internal object CustomerFeeTextSingletons {
  /**
   * Ignores the fee argument and draws a progress indicator that is padded and fills all the
   * space.
   */
  val loadingContent: @Composable (APCustomerFee?) -> Unit = { customerFee: APCustomerFee? ->
    ProgressContent(
      modifier =
        Modifier
          .padding(Dimens.contentPadding)
          .fillMaxSize(),
    )
  }
}
