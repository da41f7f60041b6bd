/*
 * Shows an image supplied by an Operation, passing renderOperation a renderer for each state it
 * handles. Loaded bytes are decoded into a bitmap and drawn scaled; the in-progress state shows
 * placeholder and the error state shows error.
 */
package ui.common

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.decodeToImageBitmap
import androidx.compose.ui.layout.ContentScale
import app.internal.Operation

@Composable
public fun ImageUrl(
    image: Operation,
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
