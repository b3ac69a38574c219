package smb.z.base.util

import android.content.Context
import android.content.Intent

/**
 * Shares a text (a share URL) through the system share sheet.
 */
object ShareUtil {
    fun share(context: Context, text: String) {
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        // A null title leaves the chooser with its default title.
        context.startActivity(Intent.createChooser(send, null))
    }
}
