/*
 * Builds its view as a ComposeView instead of inflating XML. The profile composable receives the
 * fragment itself and the status bar's top inset, which it uses as padding.
 */
package smb.z.user

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.statusBars
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import smb.z.user.profile.ProfileScreen
import smb.z.widget.theme.ShortVideoTheme

/**
 * The me tab (page 2 of the home pager): the profile screen, its content below the status bar.
 */
class MeFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            setContent {
                ShortVideoTheme {
                    // The inset is read during composition, so it follows the window's current
                    // insets. ProfileScreen gets it in Dp, as calculateTopPadding returns it.
                    ProfileScreen(this@MeFragment, WindowInsets.statusBars.asPaddingValues().calculateTopPadding())
                }
            }
        }
}
