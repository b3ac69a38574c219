package smb.z.user.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import smb.z.base.language.LanguageUtils
import smb.z.base.log.logd
import smb.z.base.util.TimestampUtils
import smb.z.base.util.UrlHelper
import smb.z.user.profile.bean.UserInfoAbout
import smb.z.webview.WebViewActivity
import smb.z.widget.foundation.ClickEvent
import smb.z.widget.image.ImageView
import smb.z.widget.theme.appBackground

/**
 * Profile screen: the user header, the menu items, the version row and a bottom sheet
 * for picking the app language.
 */
@Composable
fun MeScreenView(
    userInfo: UserInfoAbout?,
    hasNew: Boolean,
    getVersion: () -> String,
    getLanguageDisplayName: () -> String,
    topPadding: Dp = 0.dp,
    onClickEvent: (ClickEvent) -> Unit,
) {
    // This logs on every recomposition of the screen, not only the first one.
    logd("====MeScreenView====", tag = "MeScreen")
    val context = LocalContext.current
    Column(
        modifier = Modifier
            .background(appBackground)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // With skipPartiallyExpanded set to false, the sheet may stop half-expanded before being
        // fully opened.
        val languageSheetState = rememberModalBottomSheetState(
            skipPartiallyExpanded = false
        )
        val coroutineScope = rememberCoroutineScope()
        // This is held with remember, not rememberSaveable, so an open sheet is closed again after
        // a configuration change recreates the screen.
        var showLanguageDialog by remember { mutableStateOf(false) }
        Box(
            modifier = Modifier.fillMaxWidth(),
        ) {
            // The cropped background image fills the width, and the content column sits on top of
            // it in the same Box.
            ImageView(
                model = R.mipmap.me_bg,
                modifier = Modifier.fillMaxWidth(),
                contentScale = ContentScale.Crop,
            )
            // topPadding lets the caller push the content below a status bar or toolbar while the
            // image stays behind it.
            Column(
                modifier = Modifier.padding(top = topPadding),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                UserInfoView(userInfo) {
                    onClickEvent(MeClickEvent.Recharge)
                }
                ItemView(
                    icon = R.mipmap.me_ic_1,
                    title = R.string.me_item_1,
                    text = stringResource(id = R.string.me_item_1_text),
                    onClick = {
                        onClickEvent(MeClickEvent.GoHistory)
                    },
                )
                // The history row appears only when userInfo and its history are both non-null.
                // Otherwise the list goes straight to the language item.
                userInfo?.history?.let { history ->
                    HistoryView(
                        title = history.albumInfo.title,
                        cover = history.albumInfo.cover,
                        serialNumber = history.serialNumber.toString(),
                        episodes = history.albumInfo.episodes.toString(),
                        updatedAt = TimestampUtils.transToStringDetail(history.updatedAt),
                        onClick = {
                            onClickEvent(MeClickEvent.GoVideoDetail(history.albumId))
                        }
                    )
                }
                // getLanguageDisplayName is called during composition, so the shown name changes
                // only when this screen recomposes.
                ItemView(
                    icon = R.mipmap.me_ic_3,
                    title = R.string.me_item_3,
                    text = getLanguageDisplayName(),
                    onClick = {
                        coroutineScope.launch {
                            showLanguageDialog = true
                        }
                    },
                )
                ItemView(
                    icon = R.mipmap.me_ic_8,
                    title = R.string.me_item_8,
                    onClick = {
                        onClickEvent(MeClickEvent.Feedback)
                    },
                )
                // The page title is resolved from resources at click time, so it follows the
                // locale active then.
                ItemView(
                    icon = R.mipmap.me_ic_a,
                    title = R.string.me_item_10,
                    onClick = {
                        WebViewActivity.start(
                            context,
                            UrlHelper.getTermsConditionsUrl(),
                            context.getString(R.string.me_item_10)
                        )
                    },
                )
                ItemView(
                    icon = R.mipmap.me_ic_b,
                    title = R.string.me_item_11,
                    onClick = {
                        WebViewActivity.start(
                            context,
                            UrlHelper.getAboutUsUrl(),
                            context.getString(R.string.me_item_11)
                        )
                    },
                )
                // getVersion is also evaluated on every recomposition, so it should stay cheap.
                VersionItemView(
                    icon = R.mipmap.me_ic_f,
                    title = R.string.me_item_7,
                    version = getVersion(),
                    hasNew = hasNew,
                    onClick = {
                        onClickEvent(MeClickEvent.Version)
                    },
                )
            }

            // The sheet is in composition only while this flag is true. Every way of closing it,
            // whether outside tap, back press, drag handle or picking a language, ends by setting
            // the flag to false.
            if (showLanguageDialog) {
                ModalBottomSheet(
                    onDismissRequest = {
                        showLanguageDialog = false
                    },
                    containerColor = Color(0xFF141619),
                    dragHandle = {
                        LanguageDragHandleView(
                            onClick = {
                                // 关闭 BottomSheet
                                coroutineScope.launch {
                                    // Hiding first and clearing the flag afterwards lets the
                                    // slide-out animation run. Clearing the flag right away would
                                    // remove the sheet at once.
                                    languageSheetState.hide()
                                }.invokeOnCompletion {
                                    // The hide animation can be interrupted. Only drop the sheet
                                    // from composition once it is really hidden, so a sheet that
                                    // is still showing is not torn down mid-gesture.
                                    if (!languageSheetState.isVisible) {
                                        showLanguageDialog = false
                                    }
                                }
                            }
                        )
                    },
                    windowInsets = WindowInsets(0, 0, 0, 0)
                ) {
                    // 记录当前的语言代码
                    val oldLanguageInfo = LanguageUtils.getCurrentLocaleInfo()
                    // The current locale info is read each time the sheet content composes, so it
                    // reflects the locale when the sheet is shown.
                    LanguageView(info = oldLanguageInfo) { locale ->
                        coroutineScope.launch {
                            languageSheetState.hide()
                        }.invokeOnCompletion {
                            // Same rule as the drag handle: clear the flag only after the hide has
                            // finished and the sheet is no longer visible.
                            if (!languageSheetState.isVisible) {
                                showLanguageDialog = false
                            }
                        }
                    }

                }
            }
        }
    }

}
