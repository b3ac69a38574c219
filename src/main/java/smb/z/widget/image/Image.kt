/*
 * Shows images in Compose. ImageLoad fetches a URL through Coil with a placeholder, an error
 * drawable, crossfade and a fixed Referer header. ImageView draws a bundled drawable resource, and
 * resDrawable turns a resource id into a Drawable that can feed ImageLoad's placeholder or
 * errorDrawable.
 */
package smb.z.widget.image

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import coil.compose.AsyncImage
import coil.compose.AsyncImagePainter
import coil.request.ImageRequest
import smb.z.widget.R
import smb.z.widget.theme.imgPlaceholder

/**
 * The request is rebuilt from the current context on every recomposition. onError is wrapped so
 * that a null callback becomes a no-op. onLoading and onSuccess pass straight through. The default
 * error drawable is a transparent ColorDrawable.
 */
@Composable
fun ImageLoad(
    url: String,
    modifier: Modifier = Modifier,
    onSuccess: ((AsyncImagePainter.State.Success) -> Unit)? = null,
    placeHolder: Drawable? = ColorDrawable(imgPlaceholder.toArgb()),
    onError: ((AsyncImagePainter.State.Error) -> Unit)? = null,
    errorDrawable: Drawable? = ColorDrawable(),
    onLoading: ((AsyncImagePainter.State.Loading) -> Unit)? = null,
    contentScale: ContentScale = ContentScale.Fit
) = AsyncImage(
    model = ImageRequest.Builder(LocalContext.current).data(url)
        .placeholder(placeHolder)
        .error(errorDrawable)
        .crossfade(true)
        .addHeader("Referer", "https://www.videoapp.example/")
        .build(),
    contentDescription = stringResource(R.string.image),
    modifier = modifier,
    onLoading = onLoading,
    onSuccess = onSuccess,
    onError = { onError?.invoke(it) },
    contentScale = contentScale
)

/**
 * The default description is a fixed English string, so pass null for decorative images.
 */
@Composable
fun ImageView(
    @DrawableRes id: Int,
    contentDescription: String? = "Image View",
    modifier: Modifier = Modifier,
    alignment: Alignment = Alignment.Center,
    contentScale: ContentScale = ContentScale.Fit,
    alpha: Float = 1f,
    colorFilter: ColorFilter? = null
) = Image(
    painter = painterResource(id),
    contentDescription = contentDescription,
    modifier = modifier,
    alignment = alignment,
    contentScale = contentScale,
    alpha = alpha,
    colorFilter = colorFilter
)

/**
 * It reads LocalContext, so it can only be called during composition.
 */
@Composable
fun resDrawable(id: Int): Drawable? = LocalContext.current.resources.getDrawable(id)
