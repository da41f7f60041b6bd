/*
 * Draws the footer icon across the full width below a top padding, tinted with the footer icon
 * colour from the UI style.
 */
package ui.common

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import eu.quarivia.pay.sdk.R
import app.internal.uiStyle
import app.ui.theme.Dimens

@Composable
fun FooterBox() {
  // A null contentDescription makes accessibility services treat the icon as decorative.
  Icon(
    modifier =
      Modifier
        .fillMaxWidth()
        .padding(top = Dimens.footerTopPadding),
    painter = painterResource(R.drawable.ic_footer),
    contentDescription = null,
    tint = uiStyle.footerIconsColor.color(),
  )
}
