/*
 * Provides ten fixed spacers: eight vertical and two horizontal. Each is a composable that emits
 * one Spacer whose height or width comes from a Dimens field.
 */
package app.ui.theme

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

object Spacers {

    @Composable fun VerticalHalf() = Spacer(Modifier.height(Dimens.spacingHalf))

    @Composable fun VerticalThreeQuarters() = Spacer(Modifier.height(Dimens.spacingThreeQuarters))

    @Composable fun VerticalSingle() = Spacer(Modifier.height(Dimens.spacingSingle))

    @Composable fun VerticalSingleHalf() = Spacer(Modifier.height(Dimens.spacingSingleHalf))

    @Composable fun VerticalDouble() = Spacer(Modifier.height(Dimens.spacingDouble))

    @Composable fun VerticalDoubleHalf() = Spacer(Modifier.height(Dimens.spacingDoubleHalf))

    @Composable fun VerticalTriple() = Spacer(Modifier.height(Dimens.spacingTriple))

    @Composable fun VerticalQuadruple() = Spacer(Modifier.height(Dimens.spacingQuadruple))

    @Composable fun HorizontalHalf() = Spacer(Modifier.width(Dimens.spacingHalf))

    @Composable fun HorizontalSingleHalf() = Spacer(Modifier.width(Dimens.spacingSingleHalf))
}
