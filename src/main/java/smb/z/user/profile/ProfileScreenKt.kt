package smb.z.user.profile

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import smb.z.user.R
import smb.z.widget.dialog.roundedCorner
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import smb.z.base.language.LanguageUtils
import smb.z.base.log.logd
import smb.z.base.util.ActivityManager
import smb.z.base.util.TimestampUtils
import smb.z.base.util.UrlHelper
import smb.z.user.profile.bean.UserInfoAbout
import smb.z.webview.WebViewActivity
import smb.z.widget.foundation.ClickEvent
import smb.z.widget.image.ImageView
import smb.z.widget.theme.appBackground
import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.ui.tooling.preview.Preview
import smb.z.widget.button.ButtonView
import smb.z.widget.dialog.TipsDialog
import smb.z.widget.foundation.MoreItemIcon
import smb.z.widget.theme.ShortVideoTheme

const val ME_ROUTE = "user/me"
private const val TAG = "MeScreen"

@Composable
fun DiscountView(diamond: Int = 0, averagePrice: String = "", onRecharge: () -> Unit) {
    Surface(
        shape = RoundedCornerShape(8.dp),
        color = Color.White.copy(alpha = 0.1f),
        modifier = Modifier.border(
            1.dp,
            Brush.linearGradient(listOf(Color(0x5CFFB065), Color(0x00FFB268))),
            RoundedCornerShape(8.dp)
        )
    ) {
        Column(verticalArrangement = Arrangement.Top) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = stringResource(R.string.diamond),
                    color = Color.White,
                    fontSize = 16.sp,
                    modifier = Modifier
                        .padding(16.dp)
                        .weight(1f)
                )
                Image(
                    painter = painterResource(id = R.drawable.icon_diamond),
                    contentDescription = "diamond"
                )
                Text(
                    text = diamond.toString(),
                    color = Color.White,
                    fontSize = 16.sp,
                    modifier = Modifier.padding(start = 6.dp, end = 16.dp),
                )
            }
            // The fixed 58dp height bounds the FillBounds background, which stretches the image to
            // this box rather than keeping its aspect ratio.
            Box(modifier = Modifier.height(58.dp)) {
                Image(
                    painter = painterResource(id = R.drawable.discount_bg),
                    contentDescription = "background",
                    contentScale = ContentScale.FillBounds,
                    modifier = Modifier
                        .fillMaxSize()
                        .clip(RoundedCornerShape(8.dp))
                )
                Row(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(horizontal = 16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Column(
                        verticalArrangement = Arrangement.Top,
                        modifier = Modifier
                            .weight(1f)
                            .padding(vertical = 8.dp)
                    ) {
                        Text(text = stringResource(R.string.starter_offer), color = Color(0xFFB96F00))
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // The price is shown as given followed by " / " and a diamond icon, so
                            // an empty averagePrice still renders the slash and icon.
                            Text(text = "$averagePrice / ", color = Color(0xFFB96F00))
                            Image(painter = painterResource(id = R.drawable.icon_diamond), "")
                        }
                    }
                    // The clickable modifier comes after padding, so the touch area is only the
                    // padded label inside the rounded pill; moving it before roundedCorner would
                    // widen the tap target to the whole pill.
                    Text(
                        text = stringResource(R.string.recharge),
                        color = Color.White,
                        fontSize = 12.sp,
                        textAlign = TextAlign.Center,
                        modifier = Modifier
                            .roundedCorner(35.dp, Color(0xFFFF8E26))
                            .padding(horizontal = 12.dp, vertical = 4.dp)
                            .clickable { onRecharge.invoke() }
                    )
                }
            }
        }
    }
}

/**
 * Profile screen: the user header, the menu items, the version row and a bottom sheet
 * for picking the app language.
 */
@OptIn(ExperimentalMaterial3Api::class)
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
                id = R.mipmap.me_bg,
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
                UserInfoView(userInfo, { onClickEvent(MeClickEvent.AccountManage) }) {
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
                        name = history.albumInfo.title,
                        cover = history.albumInfo.cover,
                        watchEpisodes = history.serialNumber.toString(),
                        episodes = history.albumInfo.episodes.toString(),
                        date = TimestampUtils.transToStringDetail(history.updatedAt),
                        onHistory = {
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
                    id = R.mipmap.me_ic_f,
                    name = R.string.me_item_7,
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
                    sheetState = languageSheetState,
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
                    contentWindowInsets = { WindowInsets(0, 0, 0, 0) }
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
                            // Choosing the current language only closes the sheet; another one is
                            // saved and every activity is recreated in it.
                            if (oldLanguageInfo.lang == locale.language) return@invokeOnCompletion
                            coroutineScope.launch {
                                delay(100L)
                                LanguageUtils.saveLocaleInfo(locale)
                                ActivityManager.allActivityRecreate()
                            }
                        }
                    }

                }
            }
        }
    }

}

@Composable
fun VersionDialog(text : String? = "The latest version is xx", onDismissRequest : () -> Unit, onClick : () -> Unit) {
    TipsDialog(
        onDismissRequest = onDismissRequest
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = text ?: "",
                modifier = Modifier.padding(16.dp),
                color = Color.White,
            )
            ButtonView(
                text = stringResource(id = R.string.upgrade),
                modifier = Modifier.padding(horizontal = 50.dp, vertical = 16.dp),
                fontSize = 16.sp,
                height = 42.dp,
                onClick = onClick
            )
        }
    }
}

@Composable
fun VersionItemView(@DrawableRes id : Int = R.drawable.icon_versions, name : Int = R.string.version, version : String? = "1.0.1", hasNew : Boolean = false, onClick : ()-> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                horizontal = 16.dp,
                vertical = 10.dp
            )
            .clickable(onClick = onClick),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(id = id),
            contentDescription = ""
        )
        Text(
            text = stringResource(id = name),
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 10.dp),
            color = Color.White,
            fontSize = 16.sp
        )
        // Only drawn when hasNew is true; when false the row goes straight from the name to the
        // version, with no gap left for the dot.
        if (hasNew) {
            // A 4dp circle with no content serves as the new-version marker; the end padding of
            // 6dp keeps it off the version text.
            Surface(
                modifier = Modifier
                    .padding(end = 6.dp)
                    .height(4.dp)
                    .width(4.dp),
                shape = CircleShape,
                color = Color(0xFFFF2D2D)
            ) {

            }
        }
        Text(
            text = version ?: "",
            color = Color.White
        )
        MoreItemIcon()
    }
}
@Composable
@Preview
fun VersionItemViewPreview() {
    ShortVideoTheme {
        VersionItemView(
            id = R.drawable.icon_versions,
            name = R.string.version,
            version = "1.0.1",
            hasNew = true
        ) {
            
        }
    }
}
@Composable
fun VersionLatestDialog(onDismissRequest : () -> Unit) {
    TipsDialog(
        onDismissRequest = onDismissRequest
    ) {
      Text(
          text = stringResource(id = R.string.the_latest_version),
          textAlign = TextAlign.Center,
          color = Color.White,
          fontSize = 16.sp,
          modifier = Modifier.padding(16.dp)
      )
    }
}
