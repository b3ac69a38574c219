package smb.z.login.info

import android.widget.TextView
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import smb.z.StubServer
import smb.z.base.util.ActivityManager

/** What the login tests share: a fresh start, waiting on the screens, fields, toasts and requests. */
fun freshStart() {
    // A new process: no activities of earlier tests in the registry, the stub server as seeded.
    ActivityManager.activityList.toList().forEach(ActivityManager::removeActivity)
    // Points the app at the stub server, then puts the server back to its seeded state.
    StubServer.use()
    StubServer.control("""{"reset": true}""")
}

/**
 * Each poll runs the main looper so posted work such as toasts and callbacks happens; after 10 s
 * waitUntil throws.
 */
fun ComposeTestRule.waitFor(condition: () -> Boolean) = waitUntil(10_000) {
    ShadowLooper.idleMainLooper()
    condition()
}

/**
 * fetchSemanticsNodes returns an empty list when nothing matches, where assertExists would throw.
 */
fun ComposeTestRule.waitForText(text: String) = waitFor { onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

/**
 * Compares only the latest toast, so a matching toast followed by another one does not count.
 */
fun ComposeTestRule.waitForToast(text: String) = waitFor { toast() == text }

/**
 * Picks the index-th text field in semantics order; an index past the last field throws.
 */
fun ComposeTestRule.field(index: Int): SemanticsNodeInteraction = onAllNodes(hasSetTextAction())[index]

/**
 * Clearing first makes the text replace the field's content rather than add to it.
 */
fun SemanticsNodeInteraction.retype(text: String) {
    performTextClearance()
    performTextInput(text)
}

/**
 * Null when no toast was shown or the latest has no message view.
 */
fun toast(): String? =
    ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()

/**
 * Counts every request the stub server recorded with exactly this path since its last reset.
 */
fun requestsTo(path: String): Int {
    val requests = StubServer.state().getJSONArray("requests")
    return (0 until requests.length()).count { requests.getJSONObject(it).getString("path") == path }
}
