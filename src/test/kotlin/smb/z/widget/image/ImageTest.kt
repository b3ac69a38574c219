/*
 * Checks the image widgets: a drawable resource shows under the description "Image View", and
 * ImageLoad, given a cover the stub server does not have, reports a loading state and then an
 * error state. Each state's painter wraps a ColorDrawable. The test compares their colours: the
 * theme's imgPlaceholder while loading, then 0 on error.
 */
package smb.z.widget.image

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import android.graphics.drawable.ColorDrawable
import androidx.compose.ui.graphics.toArgb
import com.google.accompanist.drawablepainter.DrawablePainter
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImagePainter
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import smb.z.StubServer
import smb.z.widget.theme.imgPlaceholder

@RunWith(RobolectricTestRunner::class)
class ImageTest {
    @get:Rule val rule = createComposeRule()

    @Test
    fun aMissingCoverShowsThePlaceholderThenTheErrorDrawable() {
        // Filled by both callbacks in the order the loader reports the states.
        val states = mutableListOf<AsyncImagePainter.State>()
        rule.setContent {
            Column {
                ImageView(android.R.drawable.star_on)
                ImageLoad(StubServer.url + "/media/cover/missing.png", Modifier.size(90.dp),
                    onLoading = { states += it }, onError = { states += it })
            }
        }
        rule.onNodeWithContentDescription("Image View").assertExists()
        rule.onNodeWithContentDescription("Image").assertExists()
        // Idles the main looper on each poll so that callbacks queued on the main thread run, and
        // gives up after 10 000 ms.
        rule.waitUntil(10_000) { ShadowLooper.idleMainLooper(); states.any { it is AsyncImagePainter.State.Error } }
        // The casts throw, and so fail the test, if a state's painter is not a DrawablePainter
        // over a ColorDrawable.
        val drawables = states.map { ((it.painter as DrawablePainter).drawable as ColorDrawable).color }
        assertEquals(listOf(imgPlaceholder.toArgb(), 0), drawables)
    }
}
