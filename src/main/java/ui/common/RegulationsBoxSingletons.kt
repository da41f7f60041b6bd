/*
 * Holds one shared loading composable for the regulations box, kept in an object so that the same
 * lambda instance is reused.
 */
package ui.common

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import app.ui.input.RegulationsUI
import app.ui.theme.Dimens

internal object RegulationsBoxSingletons {
  /**
   * Ignores the regulations argument; the progress indicator's test tag progressRegulation lets UI
   * tests find it.
   */
  val loadingContent: @Composable (RegulationsUI?) -> Unit = { regulations: RegulationsUI? ->
    ProgressContent(
      modifier =
        Modifier
          .padding(Dimens.contentPadding)
          .fillMaxSize()
          .testTag("progressRegulation"),
    )
  }
}
