/*
 * Shows an image supplied by an Operation, passing renderOperation a renderer for each state it
 * handles. Loaded bytes are decoded into a bitmap and drawn scaled; the in-progress state shows
 * placeholder and the error state shows error.
 */
package ui.common

import androidx.compose.foundation.Image
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.decodeToImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import app.internal.Operation
import app.internal.getUiStyle
import eu.quarivia.pay.sdk.R

/** The error slot ImageUrl draws when its caller gives none: the error icon in the style's error colour. */
internal val defaultError: @Composable () -> Unit = {
    Icon(painter = painterResource(R.drawable.ic_error), contentDescription = null, tint = getUiStyle().errorColor.color())
}

@Composable
public fun ImageUrl(
    image: Operation<ByteArray>,
    modifier: Modifier = Modifier,
    contentDescription: String? = null,
    scale: ContentScale = ContentScale.Fit,
    placeholder: @Composable () -> Unit = { ProgressContent(modifier) },
    error: @Composable () -> Unit = defaultError,
) {
    // The error renderer ignores both its arguments, and the default placeholder reuses modifier
    // so it fills the image's place.
    image.renderOperation(
        content = { byteData ->
            Image(
                bitmap = byteData.decodeToImageBitmap(),
                contentDescription = contentDescription,
                modifier = modifier,
                contentScale = scale,
            )
        },
        inProgress = { placeholder() },
        error = { _, byteData -> error() },
    )
}
