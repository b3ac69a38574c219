/*
 * Builds the account management screen, with avatar, name, a password row, and logout and
 * cancel-account actions. AccountManageRoute collects profile values and a countdown from
 * UserInfoDataStore as Compose state. It turns ClickEvents from AccountManageScreen and TipsDialog
 * into AccountViewModel calls or navigation. Account cancellation is gated: the confirmation
 * dialog opens only when the synchronously read diamond count is not above zero. A LaunchedEffect
 * collects the view model's event stream and calls onBack on a logout or cancellation success.
 */
package smb.z.user.account

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.compose.runtime.collectAsState
import smb.z.base.data.UserInfoDataStore
import smb.z.base.log.logd
import smb.z.base.util.ActivityManager
import smb.z.user.R
import smb.z.user.account.AccountClickEvent.CancelAccount
import smb.z.user.account.AccountClickEvent.GetVerificationCode
import smb.z.user.account.AccountClickEvent.LogOut
import smb.z.user.account.AccountClickEvent.ResetPassword
import smb.z.user.account.AccountClickEvent.ShowCancelDialog
import smb.z.user.account.AccountDataEvent.CancelAccountSuccessful
import smb.z.user.account.AccountDataEvent.LogOutSuccessful
import smb.z.widget.button.ButtonView
import smb.z.widget.dialog.TipsDialog as ZTipsDialog
import smb.z.widget.foundation.ClickEvent
import smb.z.widget.foundation.GoBack
import smb.z.widget.foundation.MoreItemIcon
import smb.z.widget.foundation.TitleView
import smb.z.widget.image.ImageLoad
import smb.z.widget.text.CountdownText
import smb.z.widget.text.InputTextField
import smb.z.widget.text.clickOutsideLoseFocus
import smb.z.widget.theme.ShortVideoTheme
import smb.z.widget.theme.errorColor
import smb.z.widget.theme.hintColor
import smb.z.widget.theme.primaryColor
import smb.z.widget.theme.white80
import smb.z.widget.toast.showErrorToast

@Composable
fun AccountManageRoute(onBack: () -> Unit) {
    val context = LocalContext.current
    // With initial "", the first frames show empty values until the DataStore flow emits, and an
    // empty faceUrl makes the screen fall back to the bundled avatar.
    val faceUrl by UserInfoDataStore.getFaceUrl(context).collectAsState(initial = "")
    val userName by UserInfoDataStore.getUserName(context).collectAsState(initial = "")
    val email by UserInfoDataStore.getUserEmail(context).collectAsState(initial = "")
    val viewModel = viewModel<AccountViewModel>()
    // The -1L placeholder holds only until the store emits, and the value goes unchanged to the
    // dialog's CountdownText.
    val time by UserInfoDataStore.getCountdown(context).collectAsState(initial = -1L)
    // The dialog flag and the typed code live here, not inside TipsDialog, so the code survives
    // recomposition and is the value handed to accountCancel.
    var showTips by remember { mutableStateOf(false) }
    var code by remember { mutableStateOf("") }

    AccountManageScreen(faceUrl, userName) {
        when (it) {
            is GoBack -> onBack()
            is LogOut -> viewModel.logout()
            is ShowCancelDialog ->
                if (UserInfoDataStore.getDiamondCountSynchronous(context) > 0) {
                    showErrorToast("The balance of your account has not been cleared!")
                } else {
                    showTips = true
                }

            is ResetPassword -> ActivityManager.launchActivity("smb.z.login.info.ui.reset.ResetPasswordActivity")
        }
    }

    // The dialog is composed only while showTips is true, and dismissing it clears code, so each
    // opening starts with an empty field.
    if (showTips)
        TipsDialog(code, email, time, onCodeChange = {
            code = it
        }, onDismissRequest = {
            code = ""
            showTips = false
        }) {
            when (it) {
                is CancelAccount -> viewModel.accountCancel(code)
                is GetVerificationCode -> viewModel.getVerificationCode(email)
            }
        }

    // Keyed on Unit, the collector starts once when the route enters composition and is cancelled
    // when it leaves. Recomposition does not restart it.
    LaunchedEffect(Unit) {
        viewModel.event.collect {
            when (it) {
                is LogOutSuccessful -> onBack()
                is CancelAccountSuccessful -> {
                    // Both success events leave the screen the same way, and only cancellation
                    // also logs.
                    onBack()
                    logd("CancelAccountSuccessful", "AccountManageRoute")
                }
            }
        }
    }
}

@Composable
fun AccountManageScreen(faceUrl: String = "", name: String = "", clickEvent: (ClickEvent) -> Unit) {
    Column(
        verticalArrangement = Arrangement.Top
    ) {
        TitleView(R.string.account) { clickEvent(GoBack) }
        // weight(1f) lets the scrolling middle column take the remaining height, which keeps
        // BottomView pinned below it.
        Column(
            Modifier
                .padding(16.dp)
                .weight(1f)
                .clickOutsideLoseFocus()
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // An empty URL shows the bundled drawable. Any other value is loaded and cropped to a
            // 60dp circle.
            if (faceUrl.isEmpty()) {
                Image(painterResource(R.drawable.avatar), contentDescription = "your face")
            } else {
                ImageLoad(faceUrl, modifier = Modifier
                    .clip(CircleShape)
                    .width(60.dp)
                    .height(60.dp), contentScale = ContentScale.Crop)
            }

            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Text(text = stringResource(id = R.string.name))
                // The weight plus End alignment pushes the name to the row's right edge.
                Text(name, modifier = Modifier.weight(1f), textAlign = TextAlign.End)
            }

            Row(
                Modifier.padding(vertical = 24.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Only the label text is clickable, not the MoreItemIcon beside it.
                Text(
                    text = stringResource(id = R.string.password),
                    Modifier
                        .weight(1f)
                        .clickable { clickEvent(ResetPassword) }
                )
                MoreItemIcon()
            }
        }
        // BottomView sits outside the scrolling column, so it does not scroll with the content.
        BottomView(clickEvent)
    }
}

@Composable
@Preview
private fun AccountManageScreenPreview() {
    // The default empty strings make the preview show the placeholder avatar.
    ShortVideoTheme { AccountManageScreen() {} }
}

@Composable
fun BottomView(clickEvent: (ClickEvent) -> Unit) {
    Column(
        Modifier
            .padding(vertical = 40.dp, horizontal = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // ShowCancelDialog does not open the dialog itself; the route decides whether to show it.
        ButtonView(R.string.logout, fontSize = 16.sp) { clickEvent(LogOut) }
        Text(stringResource(R.string.cancel_account), Modifier
            .padding(top = 30.dp)
            .clickable { clickEvent(ShowCancelDialog) }, color = white80)
    }
}

@Composable
@Preview
fun BottomViewPreview() {
    BottomView() {}
}

@Composable
fun TipsDialog(
    code: String = "",
    email: String = "",
    time: Long = 0,
    title: String = stringResource(id = R.string.cancel_dialog_title),
    errorTips: String = "",
    onCodeChange: (String) -> Unit,
    onDismissRequest: () -> Unit,
    clickEvent: (ClickEvent) -> Unit
) {
    // confirmColor also acts as the enabled flag, because rightBtnEnabled compares it to
    // primaryColor. It changes only in onValueChange, not from the code argument, so confirm stays
    // disabled until the user types.
    var confirmColor by remember { mutableStateOf(hintColor) }
    val cancelText = stringResource(id = R.string.cancel)
    val confirmText = stringResource(id = R.string.confirm)

    // onDismissRequest serves both as the left button action and as the dialog's dismiss handler.
    ZTipsDialog(
        title,
        cancelText,
        onDismissRequest,
        confirmText,
        confirmColor,
        rightBtnEnabled = confirmColor == primaryColor,
        rightBtnClick = { clickEvent(CancelAccount) },
        onDismissRequest = onDismissRequest
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.Top
        ) {
            Text(
                stringResource(id = R.string.ensure_cancel_account),
                color = Color.White
            )
            Text(
                stringResource(id = R.string.send_email_text, email),
                modifier = Modifier.padding(vertical = 12.dp),
                color = Color.White
            )
            InputTextField(
                code,
                hint = stringResource(id = R.string.verification),
                maxLength = 6,
                rightView = {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Spacer(modifier = Modifier
                            .width(1.dp)
                            .height(36.dp)
                            .background(Color(0x33FFFFFF)))
                        // Tapping the countdown emits GetVerificationCode, and the route sends the
                        // code request to the stored email.
                        CountdownText(
                            time,
                            Modifier.padding(horizontal = 20.dp)
                        ) { clickEvent(GetVerificationCode) }
                    }
                },
                onValueChange = {
                    confirmColor = if (it.isEmpty()) hintColor else primaryColor
                    onCodeChange(it)
                })
            // The route never passes errorTips, so the default empty string is shown there.
            Text(
                errorTips,
                modifier = Modifier.padding(vertical = 2.dp),
                color = errorColor
            )
        }
    }
}

@Composable
@Preview
fun TipsDialogPreview() {
    // The preview relies on the default title loaded from the string resource.
    TipsDialog(onCodeChange = {}, onDismissRequest = {}, clickEvent = {})
}
