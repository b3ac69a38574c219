/*
 * Shows a dialog that can't be cancelled and whose content is LoadingUi, hosted in a ComposeView.
 * onCreate applies the style before the dialog is built, onCreateView supplies the Compose
 * content, and onStart clears the window background once the dialog window exists.
 */
package smb.z.play.detail.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.tooling.preview.Preview
import androidx.fragment.app.DialogFragment
import smb.z.play.R
import smb.z.widget.foundation.LoadingView
import smb.z.widget.theme.TRANSPARENT

class LoadingDialog : DialogFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set before the dialog is created.
        setStyle(STYLE_NORMAL, R.style.LoadingDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Blocks back-press and outside-touch dismissal, so the dialog closes only when dismissed
        // from code.
        isCancelable = false
        return ComposeView(requireContext()).apply {
            // Disposes the composition when the fragment's view tree lifecycle is destroyed, not
            // when the view detaches from its window.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                LoadingUi()
            }
        }
    }


    override fun onStart() {
        super.onStart()
        // Done in onStart because by then the dialog and its window exist; both !! throw if the
        // fragment has no dialog.
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}

@Preview
@Composable
internal fun LoadingUi() {
    LoadingView(true, Modifier.background(TRANSPARENT))
}
