/*
 * Runs the app under Robolectric as a launcher, not as a check. start points the app at the stub
 * server, builds the chosen activity through its full lifecycle and pumps the main looper for a
 * while, then walks the window's view tree. The two describe overloads recurse into each other: a
 * view that hosts Compose content hands its semantics tree to the node overload. That way classic
 * views and Compose text end up in one indented outline, which goes to a file and to stdout.
 */
package smb.z

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The app's start in its host (not a test: `./start.sh [activity]` runs it): boots BaseApplication
 * from the manifest against the stub server, launches the activity, lets it load, and writes what
 * the screen shows to target/start/screen.txt, and to target/start/screen.png where Robolectric's
 * native graphics run.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {

    @Test
    fun start() {
        // The host setting must point at the stub before the activity is built, so calls made
        // during setup already reach it.
        StubServer.use()
        // An unset or empty start.activity property falls back to the home activity.
        val name = System.getProperty("start.activity").orEmpty().ifEmpty { "smb.z.home.HomeActivity" }
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(name) as Class<Activity>).setup().get()
        // Each of the 40 rounds runs what is queued on the main looper, then sleeps 100 ms. That
        // gives background work about four seconds of wall time to post its results back; a single
        // idle would only run what is already queued.
        repeat(40) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }
        val root = activity.window.decorView
        val out = File("target/start").apply { mkdirs() }
        // The first line holds the activity class name and the decor view size, and views follow
        // from depth 1.
        val lines = mutableListOf("$name (${root.width}x${root.height})")
        describe(root, 1, lines)
        File(out, "screen.txt").writeText(lines.joinToString("\n") + "\n")
        println(lines.joinToString("\n"))
        if (System.getProperty("robolectric.graphicsMode") == "NATIVE") {
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            File(out, "screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }

    /**
     * A view that is not VISIBLE is skipped together with its whole subtree. The id suffix appears
     * only for positive ids whose entry name resolves; a lookup that throws just leaves it out.
     * Text is added only for a TextView with non-empty text.
     */
    private fun describe(view: View, depth: Int, lines: MutableList<String>) {
        if (view.visibility != View.VISIBLE) return
        val id = if (view.id > 0) runCatching { " #" + view.resources.getResourceEntryName(view.id) }.getOrDefault("") else ""
        val text = (view as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { " \"$it\"" } ?: ""
        lines += "  ".repeat(depth) + view.javaClass.simpleName + id + text
        // A Compose host's unmerged semantics tree is printed one level below the host view.
        if (view is ViewRootForTest) describe(view.semanticsOwner.unmergedRootSemanticsNode, depth + 1, lines)
        if (view is ViewGroup) for (i in 0 until view.childCount) describe(view.getChildAt(i), depth + 1, lines)
    }

    /**
     * A node adds a line only when it has Text, with several values joined by spaces, or else
     * EditableText. A node without text adds no line, and its children stay at its depth, so
     * indentation grows only under nodes that printed.
     */
    private fun describe(node: SemanticsNode, depth: Int, lines: MutableList<String>) {
        val texts = node.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ")
            ?: node.config.getOrNull(SemanticsProperties.EditableText)?.text
        if (!texts.isNullOrEmpty()) lines += "  ".repeat(depth) + "Text \"$texts\""
        node.children.forEach { describe(it, if (texts.isNullOrEmpty()) depth else depth + 1, lines) }
    }
}
