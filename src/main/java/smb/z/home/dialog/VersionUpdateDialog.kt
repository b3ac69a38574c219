/*
 * Shows a DialogFragment whose whole view is a Compose ExitDialog hosted in a ComposeView. The
 * texts are read from resources first and passed into the composable. The left button finishes the
 * host activity, the right button calls AppVersionUpdate.goGoogleMarket, and the Compose dismiss
 * request is ignored.
 */
package smb.z.home.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.DialogFragment
import smb.z.base.update.AppVersionUpdate
import smb.z.home.R
import smb.z.widget.dialog.ExitDialog

class VersionUpdateDialog : DialogFragment() {

    private fun getComposeView(context: Context, content: @Composable () -> Unit) = ComposeView(context).apply {
        // This strategy disposes the composition when the lifecycle owner of the view tree is
        // destroyed, which here means the dialog's view.
        setViewCompositionStrategy(
            ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
        )
        setContent(content)
    }

    private fun versionUpdateDialogView(): ComposeView {
        // The strings are resolved here, while the fragment is attached during onCreateView, so
        // the composable lambda captures plain values.
        val title = getString(R.string.update_title)
        val contextText = getString(R.string.update_context)
        val leftBtnText = getString(R.string.auth_image_style_cancel)
        val rightBtnText = getString(R.string.auth_image_style_confirm)
        return getComposeView(requireContext()) {
            ExitDialog(
                title = title,
                message = contextText,
                leftBtnText = leftBtnText,
                leftBtnClick = {
                    // finish the host activity
                    requireActivity().finish()
                },
                rightBtnText = rightBtnText,
                rightBtnClick = {
                    // go to the Google Play listing
                    AppVersionUpdate.goGoogleMarket(requireContext())
                },
                onDismissRequest = {
                    // not allowed to cancel
                }
            ) {}
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The returned ComposeView becomes the fragment's view, which DialogFragment places inside
        // its dialog window.
        return versionUpdateDialogView()
    }
}
