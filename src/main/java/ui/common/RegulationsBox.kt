/*
 * Draws the regulation consent labels for one placement, plus a dialog that opens the regulation
 * links. RegulationsBoxWithLoader passes renderOperation three lambdas: one that draws
 * RegulationsBox with the loaded RegulationsUI, the shared
 * RegulationsBoxSingletons.loadingContent, and one that draws ErrorContent with onError as its
 * retry. RegulationsBox draws one Regulation row for each label of the chosen placement. Each row
 * keeps its own dialog and expand flags and writes checkbox changes straight into the label's
 * checkedState. A row with links opens RegulationsDialog, and openRegulationLink turns a failure
 * to open a URL into a short toast instead of an error.
 */
package ui.common

import android.content.Context
import android.widget.Toast
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.BasicAlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.window.DialogProperties
import app.internal.Operation
import app.internal.getUiStyle
import app.ui.input.HyperLink
import app.ui.input.Label
import app.ui.input.LabelPlacement
import app.ui.input.RegulationsUI
import app.ui.theme.Dimens.checkboxIndent
import app.ui.theme.Dimens.columnSpacing
import app.ui.theme.Dimens.contentPadding
import app.ui.theme.Dimens.dialogInnerPadding
import app.ui.theme.Dimens.iconPadding
import app.ui.theme.Dimens.rowSpacing
import app.ui.theme.Spacers.VerticalDouble
import app.ui.theme.Spacers.VerticalSingle
import app.ui.theme.SpacingSizes.spacingDouble
import app.ui.theme.SpacingSizes.spacingDoubleHalf
import app.ui.theme.SpacingSizes.spacingHalf
import eu.quarivia.pay.sdk.R
import java.util.Locale

/**
 * The error lambda ignores its second argument. The test tag "errorRegulation" lets UI tests find
 * the error view.
 */
@Composable
internal fun RegulationsBoxWithLoader(
    regulations: Operation<RegulationsUI>,
    placement: LabelPlacement,
    values: PaddingValues = PaddingValues(),
    onError: () -> Unit
) =
    regulations.renderOperation(
        { RegulationsBox(it, placement, values) },
        RegulationsBoxSingletons.loadingContent,
        { err, _ ->
            ErrorContent(
                throwable = err,
                onRetry = onError,
                modifier = Modifier
                    .padding(contentPadding)
                    .testTag("errorRegulation")
            )
        }
    )

@Composable
internal fun RegulationsBox(
    regulations: RegulationsUI,
    placement: LabelPlacement,
    values: PaddingValues = PaddingValues()
) {
    // hasPlacement is true when any label in any regulation matches the placement. Only then is
    // the caller's padding applied, so an empty placement adds no padding. For example, if
    // placement is BOTTOM and no label has BOTTOM, the Column gets only fillMaxWidth and has
    // nothing to draw.
    val hasPlacement = regulations.regulationList.any { regulation ->
        regulation.labelList.any { it.placement == placement }
    }
    val layoutModifier = if (!hasPlacement) Modifier else Modifier.padding(values)

    val labels = when (placement) {
        LabelPlacement.TOP -> regulations.topLabels
        LabelPlacement.MIDDLE -> regulations.middleLabels
        LabelPlacement.BOTTOM -> regulations.bottomLabels
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .then(layoutModifier),
        verticalArrangement = Arrangement.spacedBy(columnSpacing)
    ) {
        // Every row gets the same regulations.accepted.value as checked. This is not the row's own
        // tick; it only switches on error colouring for rows whose required checkbox is still
        // empty.
        for (i in labels.indices) {
            Regulation(
                label = labels[i],
                checked = regulations.accepted.value
            )
        }
    }
}

@Composable
internal fun Regulation(
    label: Label,
    checked: Boolean
) {
    // rememberSaveable keeps both flags across configuration changes. Each Regulation call has its
    // own slot, so every row opens its dialog and expands on its own.
    var showDialog by rememberSaveable { mutableStateOf(false) }
    var expanded by rememberSaveable { mutableStateOf(false) }

    Column {
        if (showDialog) {
            RegulationsDialog(label.links) { showDialog = false }
        }

        // The button that opens the links dialog, and the spacer after it, appear only when the
        // label has links.
        if (label.links.isNotEmpty()) {
            TertiaryButton(
                text = stringResource(R.string.regulations_button),
                onClick = { showDialog = true },
                modifier = Modifier.fillMaxWidth()
            )
            VerticalDouble()
        }

        // When a checkbox is shown, the whole row flips the same checkedState as the Checkbox, so
        // tapping the text also toggles it. Rows without a checkbox get no click handler.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .then(
                    if (label.showCheckbox) Modifier
                        .heightIn(min = spacingHalf)
                        .clickable { label.checkedState.value = !label.checkedState.value }
                    else Modifier
                ),
            horizontalArrangement = Arrangement.spacedBy(rowSpacing),
            verticalAlignment = Alignment.Top
        ) {
            // Example: accepted is true, showCheckbox is true, checkboxRequired is true and
            // checkedState is false, so isError is true. If any of these changes, for instance the
            // user ticks the box, isError becomes false.
            val isError = checked && label.showCheckbox && label.checkboxRequired && !label.checkedState.value
            if (label.showCheckbox) {
                // isError can only be true while the box is unticked, so only the unchecked colour
                // ever switches to the error colour.
                Checkbox(
                    checked = label.checkedState.value,
                    onCheckedChange = { label.checkedState.value = it },
                    modifier = Modifier
                        .size(spacingDouble),
                    colors = CheckboxDefaults.colors(
                        checkedColor = getUiStyle().checkboxStyle.checkedColor.color(),
                        uncheckedColor = if (isError) {
                            getUiStyle().checkboxStyle.errorColor.color()
                        } else {
                            getUiStyle().checkboxStyle.uncheckedColor.color()
                        }
                    )
                )
            }
            // The expanded flag picks between the full and short label text. Without the more
            // button below, expanded stays false and the short label is always shown.
            val text = if (expanded) {
                label.fullLabel
            } else {
                label.shortLabel
            }
            val labelStyle = getUiStyle().typography.labelSmall()
            Text(
                text = text,
                style = if (isError) {
                    labelStyle.copy(color = getUiStyle().checkboxStyle.errorColor.color())
                } else {
                    labelStyle
                }
            )
        }

        // The button shows only when inputLabel contains the literal marker "<more_button>". The
        // text drawn above comes from shortLabel or fullLabel, not from inputLabel.
        if (label.inputLabel.contains("<more_button>")) {
            // The arrow turns to 180 degrees when expanded and back to 0 when collapsed, and the
            // change is animated.
            val rotationAngle by animateFloatAsState(
                targetValue = if (expanded) 180f else 0f,
                label = "rotation"
            )
            VerticalSingle()
            val buttonLabel = stringResource(
                if (expanded) {
                    R.string.regulations_less_btn
                } else {
                    R.string.regulations_more_btn
                }
            )
            // The start padding lines the button up with the label text: checkboxIndent when a
            // checkbox is shown, otherwise spacingDoubleHalf.
            TertiaryButton(
                text = buttonLabel,
                onClick = { expanded = !expanded },
                modifier = Modifier.padding(
                    start = if (label.showCheckbox) checkboxIndent else spacingDoubleHalf
                ),
                content = {
                    Icon(
                        painter = painterResource(R.drawable.ic_expand_more),
                        contentDescription = buttonLabel,
                        modifier = Modifier
                            .padding(start = iconPadding)
                            .rotate(rotationAngle),
                        tint = getUiStyle().tertiaryButtonStyle.contentColor.color()
                    )
                }
            )
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun RegulationsDialog(links: List<HyperLink>, onDismiss: () -> Unit) {
    // dismissOnClickOutside is false, so a tap outside is ignored and only onDismissRequest or the
    // Cancel button closes the dialog. usePlatformDefaultWidth is false, so the width is set by
    // the horizontal contentPadding.
    BasicAlertDialog(
        onDismissRequest = onDismiss,
        modifier = Modifier.padding(horizontal = contentPadding),
        properties = DialogProperties(
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false
        )
    ) {
        DialogContent(links, onDismiss)
    }
}

@Composable
internal fun DialogContent(
    links: List<HyperLink>,
    onDismiss: () -> Unit
) {
    val uriHandler = LocalUriHandler.current
    val context = LocalContext.current

    // The background comes before the padding, so the padding sits inside the rounded shape.
    // verticalScroll lets a long list of links scroll inside the dialog.
    Column(
        modifier = Modifier
            .background(
                color = getUiStyle().dialogStyle.dialogBackgroundColor.color(),
                shape = RoundedCornerShape(getUiStyle().dialogStyle.dialogRadius)
            )
            .padding(dialogInnerPadding)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(columnSpacing),
    ) {
        Text(
            text = stringResource(R.string.regulations_dialog_title),
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = columnSpacing, bottom = contentPadding),
            textAlign = TextAlign.Center,
            style = getUiStyle().typography.labelXLarge()
        )

        // The error text is read here, during composition, because stringResource can't be called
        // inside onClick. Button text has its first character title-cased in the default locale
        // when it is lowercase; other names are left as they are.
        links.forEach { item ->
            val errorMessage = stringResource(R.string.error_uri_open)
            PrimaryButton(
                onClick = {
                    openRegulationLink(uriHandler, item, context, errorMessage)
                },
                text = item.name.replaceFirstChar { char ->
                    if (char.isLowerCase()) char.titlecase(Locale.getDefault()) else char.toString()
                },
                modifier = Modifier.fillMaxWidth()
            )
        }

        // Cancel calls the same onDismiss as the dialog's dismiss request, which resets the row's
        // showDialog flag.
        SecondaryButton(
            onClick = onDismiss,
            text = stringResource(R.string.common_cancel),
            modifier = Modifier.fillMaxWidth()
        )
    }
}

private fun openRegulationLink(
    uriHandler: UriHandler,
    item: HyperLink,
    context: Context,
    errorMessage: String
) {
    // Any exception from openUri is caught and shown as a short toast. The dialog stays open, so
    // the user can try another link or cancel.
    try {
        uriHandler.openUri(item.url)
    } catch (ignored: Exception) {
        Toast.makeText(
            context,
            errorMessage,
            Toast.LENGTH_SHORT
        ).show()
    }
}
