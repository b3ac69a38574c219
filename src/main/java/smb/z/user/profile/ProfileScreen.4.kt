package smb.z.user.profile

import android.content.DialogInterface
import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ellerix.feedback.ui.feedback.FeedbackActivity
import smb.z.base.language.LanguageUtils
import smb.z.base.log.logd
import smb.z.base.util.ActivityManager
import smb.z.play.detail.dialog.SkuDialog
import smb.z.user.MeFragment
import smb.z.user.history.HistoryActivity
import smb.z.user.profile.bean.UserInfoAbout
import smb.z.widget.theme.ShortVideoTheme

@Composable
@Preview
fun MeScreenViewPreview() {
    ShortVideoTheme {
        MeScreenView(
            params = UserInfoAbout(
                AppConfig.getInstance().getZUser(),
                0
            ),

            false,
            {},
            languageText = { "" },
            bottomPadding = 0.dp,
            event = {},

            )
    }
}

@Composable
fun ProfileScreen(
    fragment: MeFragment,
    topPadding: Dp,
) {
    val viewModel: MeViewModel = viewModel()

    val versionInfoState = viewModel.versionInfo.collectAsState()
    val userInfoState = viewModel.userInfo.collectAsState()

    logd("====MeScreen====", "MeScreen")

    // A plain remember is used, so the open dialog is not restored after a configuration change.
    var showVersion by remember {
        mutableStateOf(false)
    }
    val userInfo = userInfoState.value
    val versionInfo = versionInfoState.value
    MeScreenView(
        userInfo,
        (versionInfo != null && versionInfo.newVersion),
        {},
        languageText = {
            viewModel.getDisplayLanguageText()
        },
        bottomPadding = topPadding,
        event = {
            if (it is MeClickEvent.AccountManage) {
                // account management has no action here
            } else if (it is MeClickEvent.Feedback) {
                FeedbackActivity.start(
                    ActivityManager.getTopActivity(),
                    null, null, null, null,
                    LanguageUtils.getCurrentLocale(),
                    false
                )
            } else if (it is MeClickEvent.GoHistory) {
                val activity = ActivityManager.getTopActivity()
                activity.startActivity(Intent(activity, HistoryActivity::class.java))
            } else if (it is MeClickEvent.Version) {
                showVersion = true
            } else if (it is MeClickEvent.Recharge) {
                val dialog = SkuDialog()
                // Closing the purchase dialog refreshes the user data so that a completed recharge
                // shows without waiting for the next resume.
                dialog.setOnDismiss(object : DialogInterface.OnDismissListener {
                    override fun onDismiss(dialog: DialogInterface?) {
                        viewModel.refreshData()
                    }
                })
                // The dialog is shown on the parent fragment manager of the hosting fragment, so
                // it is not tied to that fragment's child manager.
                dialog.show(fragment.parentFragmentManager, "SkuDialog")
            } else if (it is MeClickEvent.GoVideoDetail) {
                ActivityManager.goVideoDetail(it.albumId)
            }

        }
    )
    // The version dialog has three outcomes: no version info yet shows the "latest" dialog, a
    // newer version shows the update dialog, and a known current version also shows the "latest"
    // dialog. The null check must stay first because the next branch force-unwraps versionInfo.
    if (showVersion && versionInfo==null) {
        VersionLatestDialog(
            {
                showVersion = false
            }
        )
    } else if (showVersion && versionInfo!!.newVersion) {
        VersionDialog(versionInfo.latestVersionInfo.title, {
                showVersion = false
            }) {
                // Clearing the flag before leaving for the store keeps the dialog from reappearing
                // when the screen recomposes on return.
                showVersion = false
                viewModel.goGoogleMarket()
            }
    } else {
        if (showVersion) {
            VersionLatestDialog(
                {
                    showVersion = false
                }
            )
        }
    }
    val lifecycleOwner = LocalLifecycleOwner.current
    // The observer is keyed to the lifecycle owner, so a new owner removes the old observer before
    // adding a new one. The data reloads on every resume, including the first one.
    DisposableEffect(lifecycleOwner) {
        val observer = object : DefaultLifecycleObserver {
            override fun onResume(owner: LifecycleOwner) {
                viewModel.refreshData()
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)

        // Removing the observer on dispose stops a screen that has left composition from still
        // refreshing the view model.
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }

}

@Composable
@Preview
fun TipsDialogPreview() {
    Column(
        modifier = Modifier
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        VersionLatestDialog(
            {}
        )
        VersionDialog(onDismissRequest = {}, onClick = {})
    }

}
