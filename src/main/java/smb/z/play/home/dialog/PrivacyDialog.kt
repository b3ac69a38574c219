/*
 * Shows a privacy-protection prompt as a dialog fragment whose content is a Compose ExitDialog.
 * onCreateView returns the view from privacyProtectionView. In that view, the agree action
 * dismisses the dialog and then runs the listener stored by setAgreeListener, and the lambda
 * passed after the left-button text finishes the hosting activity. Tapping the body text opens the
 * terms page in WebViewActivity. A preview composable repeats the body layout with placeholder
 * texts and empty callbacks.
 */
package smb.z.play.home.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import smb.z.base.util.UrlHelper
import smb.z.play.R
import smb.z.webview.WebViewActivity
import smb.z.widget.dialog.ExitDialog
import smb.z.widget.theme.primaryColor
import smb.z.widget.theme.white10

class PrivacyDialog : DialogFragment() {

    /**
     * Stays null until setAgreeListener is called, and the safe call below then makes agreeing
     * only dismiss the dialog.
     */
    private var agreeListener: (() -> Unit)? = null

    private fun getComposeView(context: Context, content: @Composable () -> Unit): ComposeView {
        return ComposeView(context).apply {
            // Disposes the composition when the lifecycle owner of the view tree is destroyed, not
            // merely when the view is detached from its window.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            setContent(content)
        }
    }

    fun privacyProtectionView(context: Context): ComposeView {
        // Fragment getString needs the fragment attached to a context, which holds here because
        // this runs from onCreateView.
        val title = getString(R.string.privacy_protection_title)
        val leftBtnText = getString(R.string.privacy_not_agree_btn)
        val rightBtnText = getString(R.string.privacy_agree_btn)

        return getComposeView(context) {
            // Built inside composition with stringResource, so the three parts read as one
            // sentence with only the middle part in primaryColor.
            val string = buildAnnotatedString {
                append(stringResource(R.string.privacy_protection_content_part1))
                withStyle(style = SpanStyle(color = primaryColor)) {
                    append(stringResource(R.string.privacy_protection_content_part2))
                }
                append(stringResource(R.string.privacy_protection_content_part3))
            }

            ExitDialog(
                title,
                "",
                leftBtnText,
                { requireActivity().finish() },
                rightBtnText,
                {
                    // Dismissal is requested before the listener runs, so any work the listener
                    // starts comes after the dialog is already closing.
                    dismiss()
                    agreeListener?.invoke()
                },
                {}
            ) {
                Text(
                    text = string,
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .clickable {
                            //打开网页
                            WebViewActivity.start(context, UrlHelper.getTermsConditionsUrl())
                        },
                    color = white10,
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center
                )
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // requireActivity throws if the fragment is detached; otherwise the ComposeView is created
        // with the activity as its context.
        return privacyProtectionView(requireActivity())
    }

    fun processShow(manager: FragmentManager, tag: String?) {
        show(manager, tag)
    }

    fun setAgreeListener(agreeListener: () -> Unit) {
        this.agreeListener = agreeListener
    }

    companion object {
        val KEY_PRIVACY = "privacy_agree"
    }

}

@Composable
@Preview
fun PrivacyDialogPreview() {
    val string = buildAnnotatedString {
        append(stringResource(R.string.privacy_protection_content_part1))
        withStyle(style = SpanStyle(color = primaryColor)) {
            append(stringResource(R.string.privacy_protection_content_part2))
        }
        append(stringResource(R.string.privacy_protection_content_part3))
    }

    // Preview only: it has fixed labels, empty callbacks and no click handler on the body text.
    ExitDialog(
        "title",
        "",
        "leftBtnText",
        {},
        "rightBtnText",
        {},
        {}
    ) {
        Text(
            text = string,
            modifier = Modifier
                .padding(horizontal = 16.dp),
            color = white10,
            fontSize = 14.sp,
            textAlign = TextAlign.Center
        )
    }
}
