package smb.z.user.profile

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import smb.z.user.R
import smb.z.widget.image.ImageLoad
import smb.z.widget.image.resDrawable
import smb.z.widget.theme.appBackground
import smb.z.widget.theme.hintColor
import smb.z.widget.theme.white1A
import smb.z.widget.theme.whiteE6
import androidx.annotation.DrawableRes
import smb.z.widget.foundation.MoreItemIcon
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import java.util.Locale
import smb.z.base.application.AppConfig
import smb.z.base.language.LocaleInfoBean
import smb.z.base.log.logd
import smb.z.widget.theme.primaryColor
import android.content.Intent
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.Dp
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ellerix.feedback.ui.feedback.FeedbackActivity
import smb.z.base.language.LanguageUtils
import smb.z.base.util.ActivityManager
import smb.z.play.detail.dialog.SkuDialog
import smb.z.user.MeFragment
import smb.z.user.account.AccountManageActivity
import smb.z.user.history.HistoryActivity
import smb.z.user.profile.bean.UserInfoAbout
import smb.z.widget.theme.ShortVideoTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.CircleShape
import smb.z.base.util.getDrawable
import smb.z.widget.theme.white80
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.ui.graphics.Brush
import smb.z.widget.dialog.roundedCorner
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import smb.z.base.util.TimestampUtils
import smb.z.base.util.UrlHelper
import smb.z.webview.WebViewActivity
import smb.z.widget.foundation.ClickEvent
import smb.z.widget.image.ImageView
import smb.z.widget.button.ButtonView
import smb.z.widget.dialog.TipsDialog

/**
 * Route string for the profile screen. The MeScreen graph entry registers the same "user/me"
 * literal rather than this constant, so both must change together.
 */
const val ME_ROUTE = "user/me"
private const val TAG = "MeScreen"

@Composable
fun DiscountView(diamond: Int = 0, averagePrice: String = "", onRecharge: () -> Unit) {
    // The surface shape and the gradient border use the same 8dp rounded shape, so the outline
    // follows the rounded fill. The translucent white fill lets the screen background show
    // through.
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
                // weight(1f) gives the label all the width left over, which pushes the icon and
                // the count to the end of the row.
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
                // The balance is printed as a plain integer. The default of 0 shows "0" when no
                // user info is available.
                Text(
                    text = diamond.toString(),
                    color = Color.White,
                    fontSize = 16.sp,
                    modifier = Modifier.padding(start = 6.dp, end = 16.dp),
                )
            }
            // The fixed 58dp height bounds the strip. Because of this, the FillBounds background
            // image stretches to exactly that box and the Row below is drawn over it.
            Box(modifier = Modifier.height(58.dp)) {
                Image(
                    painter = painterResource(id = R.drawable.discount_bg),
                    contentDescription = "background",
                    contentScale = ContentScale.FillBounds,
                    modifier = Modifier
                        .fillMaxSize()
                        .clip(RoundedCornerShape(8.dp))
                )
                // The Row fills the same Box as the image, so the offer text and the button sit on
                // top of the background artwork.
                Row(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(horizontal = 16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The weighted offer column takes the free width, which keeps the Recharge
                    // label at the right edge of the strip.
                    Column(
                        verticalArrangement = Arrangement.Top,
                        modifier = Modifier
                            .weight(1f)
                            .padding(vertical = 8.dp)
                    ) {
                        Text(text = stringResource(R.string.starter_offer), color = Color(0xFFB96F00))
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text(text = "$averagePrice / ", color = Color(0xFFB96F00))
                            Image(painter = painterResource(id = R.drawable.icon_diamond), "")
                        }
                    }
                    // roundedCorner is applied before padding, so the orange pill is drawn behind
                    // the padding as well as behind the text.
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
    // Logs on every composition of this function.
    logd("====MeScreenView====", tag = "MeScreen")
    // The context is captured here because the web-page items below start WebViewActivity directly
    // from their click lambdas instead of going through onClickEvent.
    val context = LocalContext.current
    Column(
        modifier = Modifier
            .background(appBackground)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // skipPartiallyExpanded = false allows the sheet to rest half open. hide() on this state
        // is a suspend call, so it runs in the scope created below.
        val languageSheetState = rememberModalBottomSheetState(
            skipPartiallyExpanded = false
        )
        // This scope is bound to this composition. It runs the sheet's hide animation and the
        // delayed language save.
        val coroutineScope = rememberCoroutineScope()
        // The flag decides whether the ModalBottomSheet is in the composition at all. It uses
        // remember rather than rememberSaveable, so it starts as false again whenever the activity
        // is recreated, including after a language change.
        var showLanguageDialog by remember { mutableStateOf(false) }
        // The Box stacks the header image behind the content column. The sheet is declared inside
        // it as well.
        Box(
            modifier = Modifier.fillMaxWidth(),
        ) {
            // The header image is cropped to the full width. The column that follows overlays it
            // starting from the top.
            ImageView(
                id = R.mipmap.me_bg,
                modifier = Modifier.fillMaxWidth(),
                contentScale = ContentScale.Crop,
            )
            // topPadding moves only the content down. The background image still begins at the
            // very top of the Box.
            Column(
                modifier = Modifier.padding(top = topPadding),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The second argument handles the settings button and the trailing lambda handles
                // Recharge. Both are turned into MeClickEvent values for the caller.
                UserInfoView(userInfo, { onClickEvent(MeClickEvent.AccountManage) }) {
                    onClickEvent(MeClickEvent.Recharge)
                }
                // Watch-history entry. Its tap is handed to the caller as GoHistory.
                ItemView(
                    icon = R.mipmap.me_ic_1,
                    title = R.string.me_item_1,
                    text = stringResource(id = R.string.me_item_1_text),
                    onClick = {
                        onClickEvent(MeClickEvent.GoHistory)
                    },
                )
                // The latest history card appears only when the user info carries a history. The
                // episode numbers are converted to text, updatedAt is formatted by TimestampUtils,
                // and a tap reports GoVideoDetail with that album id.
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
                // The value on the right is re-read from getLanguageDisplayName on each
                // composition. The tap sets the sheet flag inside a launched coroutine, so the
                // sheet opens once that coroutine runs.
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
                // Feedback is not handled here. It is forwarded as MeClickEvent.Feedback.
                ItemView(
                    icon = R.mipmap.me_ic_8,
                    title = R.string.me_item_8,
                    onClick = {
                        onClickEvent(MeClickEvent.Feedback)
                    },
                )
                // Terms page. It opens in WebViewActivity, using the item's own string as the page
                // title.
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
                // About-us page. It is opened the same way as the terms page, with its item string
                // as the title.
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
                // The version row shows getVersion() and shows a red dot only when hasNew is true.
                // The tap is forwarded as MeClickEvent.Version.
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

            // The sheet exists only while the flag is true. Every close path below sets the flag
            // back to false.
            if (showLanguageDialog) {
                // Swiping the sheet away or tapping outside it calls onDismissRequest, which
                // clears the flag directly without running a hide animation first.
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
                                    // hide() plays the closing animation first. The completion
                                    // handler clears the flag only if the sheet is no longer
                                    // visible, so a hide that is cancelled midway leaves the sheet
                                    // shown.
                                    languageSheetState.hide()
                                }.invokeOnCompletion {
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
                    // The list highlights the language stored before any choice is made. Its
                    // callback gets the tapped Locale.
                    LanguageView(info = oldLanguageInfo) { locale ->
                        coroutineScope.launch {
                            // The sheet is hidden before anything else happens with the chosen
                            // locale.
                            languageSheetState.hide()
                        }.invokeOnCompletion {
                            // This uses the same visibility check as the close button, so the flag
                            // is only cleared once the sheet has actually gone.
                            if (!languageSheetState.isVisible) {
                                showLanguageDialog = false
                            }
                            // Choosing the current language only closes the sheet; another one is
                            // saved and every activity is recreated in it.
                            if (oldLanguageInfo.lang == locale.language) return@invokeOnCompletion
                            // invokeOnCompletion cannot suspend, so a new coroutine is launched to
                            // wait 100 ms before changing the language.
                            coroutineScope.launch {
                                delay(100L)
                                // The locale is saved first, so all activities are recreated only
                                // after the new locale is stored.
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
        // The weighted title takes the leftover width, which keeps the dot, the version and the
        // arrow together at the end.
        Text(
            text = stringResource(id = name),
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 10.dp),
            color = Color.White,
            fontSize = 16.sp
        )
        // The empty Surface exists only to draw the small circular dot in its colour.
        if (hasNew) {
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
        // Preview with hasNew set to true, so the red dot is visible.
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

// Draws a single watch-history entry: cover image, title, watched episode,
// total episodes, date and a divider below.
@Composable
@Preview
fun HistoryView(
    name: String = "name",
    cover: String = "",
    watchEpisodes: String = "30",
    episodes: String = "30",
    date: String = "2024-03-12",
    onHistory: (() -> Unit)? = null,
) {
    // clickable comes before the padding modifiers, so the whole padded row is the tap target. A
    // null onHistory makes the tap do nothing.
    Row(
        modifier = Modifier
            .background(appBackground)
            .fillMaxWidth()
            .clickable { onHistory?.invoke() }
            .padding(start = 16.dp, end = 16.dp)
            .padding(top = 12.dp, bottom = 20.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The same default cover is used as both the placeholder and the error image, so an empty
        // or failing cover URL still shows a picture.
        ImageLoad(
            cover,
            Modifier
                .width(78.dp)
                .height(110.dp)
                .clip(RoundedCornerShape(6.dp))
                .background(Color.White),
            placeHolder = resDrawable(R.drawable.cover_default),
            errorDrawable = resDrawable(R.drawable.cover_default),
            contentScale = ContentScale.Crop
        )
        // The text column is fixed at the cover's 110dp height, so the bottom row lines up with
        // the bottom of the cover.
        Column(
            modifier = Modifier
                .padding(start = 13.dp)
                .height(110.dp),
            verticalArrangement = Arrangement.Top
        ) {
            // Long titles are cut to two lines with an ellipsis.
            Text(
                text = name,
                color = Color.White,
                fontSize = 14.sp,
                lineHeight = 20.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
            )
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(id = R.drawable.icon_time_line),
                    contentDescription = "episode",
                )
                // The watched count is wrapped in spaces before it is formatted into the string.
                // For example, "12" is passed as " 12 ".
                Text(
                    text = stringResource(id = R.string.profile_episode, " $watchEpisodes "),
                    modifier = Modifier.padding(vertical = 2.dp),
                    color = whiteE6,
                    fontSize = 12.sp,
                    lineHeight = 16.sp,
                )
            }
            // fillMaxHeight takes the rest of the 110dp column, and Bottom alignment pins the
            // total and the date to the bottom edge.
            Row(
                modifier = Modifier
                    .fillMaxHeight(1f),
                verticalAlignment = Alignment.Bottom
            ) {
                Text(
                    text = stringResource(id = R.string.profile_total, episodes),
                    color = hintColor,
                    fontSize = 12.sp,
                    lineHeight = 16.sp
                )
                // Filling the remaining width with End alignment pushes the date to the right
                // edge.
                Text(
                    text = date,
                    modifier = Modifier.fillMaxWidth(),
                    color = hintColor,
                    fontSize = 12.sp,
                    textAlign = TextAlign.End,
                    lineHeight = 16.sp,
                )
            }
        }
    }
    // The divider is emitted after the Row rather than inside it, so it is laid out by the
    // caller's column below each entry.
    HorizontalDivider(
        color = white1A,
        thickness = 0.5.dp
    )
}

@Composable
fun ItemView(
    @DrawableRes icon: Int = R.drawable.icon_more_applet,
    title: Int,
    text: String = "",
    onClick: () -> Unit
) {
    // Padding is applied before clickable here, so the tap area is the content inside the 10dp and
    // 16dp margins.
    Row(
        Modifier
            .fillMaxWidth()
            .padding(vertical = 10.dp, horizontal = 16.dp)
            .clickable(onClick = onClick),
        verticalAlignment = Alignment.CenterVertically
    ){
        Image(painter = painterResource(icon), contentDescription = "")
        Text(
            text = stringResource(id = title),
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 10.dp),
            color = Color.White,
            fontSize = 16.sp
        )
        if (text.isNotEmpty()) {
            Text(text, color = hintColor)
        }
        MoreItemIcon()
    }
}

@Preview
@Composable
fun ItemViewPreview() {
    ItemView(R.drawable.icon_more_applet, R.string.language, onClick = {})
}

@Composable
fun LanguageDragHandleView(onClick: () -> Unit) {
    Column(
        verticalArrangement = Arrangement.Top
    ) {
        Row(
            Modifier.padding(16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            Text(stringResource(R.string.language), Modifier.weight(1f), fontSize = 16.sp)
            Image(painterResource(R.drawable.icon_drag_3), "language", Modifier.clickable { onClick() })
        }
        HorizontalDivider(Modifier.padding(bottom = 16.dp), thickness = 1.dp, color = white1A)
    }
}

// A row is shown as selected when its locale's language matches the stored language.
@Composable
fun LanguageItemView(text: String = "English", locale: Locale = Locale.getDefault(), info: LocaleInfoBean, onClick: (Locale) -> Unit) {
    // Only the language part of the locale is compared, and the country is ignored. For example,
    // Locale.ENGLISH gives "en", which matches a stored lang of "en".
    val selected = locale.language == info.lang
    logd("local.language ${locale.language}  ${info.lang} ", "language")
    Row (
        modifier = Modifier
            .background(color = Color(if (selected) 0xFF292B2E else 0xFF141619))
            .padding(16.dp)
            .clickable {
                onClick(locale)
            },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top) {
        Text(text = text,
            fontSize = 16.sp,
            modifier = Modifier.weight(1f),
            color = if (selected) primaryColor else whiteE6,
        )

        if (selected) {
            Image(painter = painterResource(id = R.drawable.logo_language),
                contentDescription = "language"
            )
        }
    }
}

@Composable
fun LanguageView(info: LocaleInfoBean, onClick: (Locale) -> Unit) {
    Column(
        modifier = Modifier
            .background(color = Color(0xFF141619))
            .fillMaxWidth()
            .padding(bottom = 30.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        LanguageItemView("English", Locale.ENGLISH, info, onClick)
        LanguageItemView("繁体中文", Locale.TRADITIONAL_CHINESE, info, onClick)
    }

}

/**
 * Registers a "user/me" destination that shows the user header above a language list. Picking a
 * language stores that language with an empty country and then exits the process.
 */
fun NavGraphBuilder.MeScreen(navigate: NavHostController) {
    composable(
        "user/me"
    ) {
        Column(
            modifier = Modifier
                .padding(top = 16.dp)
                .background(color = Color(0xFF212121))
                .fillMaxWidth()
                .padding(bottom = 30.dp, top = 10.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {


            // viewModel() here resolves against the current LocalViewModelStoreOwner. The recharge
            // callback is an empty lambda, so Recharge does nothing on this screen.
            UserInfoView(viewModel<MeViewModel>().userInfo.collectAsState().value) {}
            Spacer(modifier = Modifier.height(32.dp))

            // Holds the stored language, so the tapped row is highlighted as soon as this state
            // changes.
            var languageInfoBean by remember { mutableStateOf(LanguageUtils.getCurrentLocaleInfo()) }
            LanguageView(languageInfoBean) {
                // Only the language code of the chosen locale is kept. The country is always set
                // to empty.
                languageInfoBean = LocaleInfoBean(it.language, "")
                LanguageUtils.saveLocaleInfo(languageInfoBean.lang, languageInfoBean.country)
                // The process ends right after the save.
                System.exit(0)
            }
            Spacer(modifier = Modifier.height(32.dp))
        }
    }
}

@Composable
@Preview
fun MeScreenViewPreview() {
    ShortVideoTheme {
        MeScreenView(
            userInfo = null,

            false,
            { "1.0.0" },
            getLanguageDisplayName = { "" },
            topPadding = 0.dp,
            onClickEvent = {},

            )
    }
}

@Composable
fun ProfileScreen(
    fragment: MeFragment,
    topPadding: Dp,
) {
    // viewModel() returns the instance from the current ViewModelStoreOwner, so the same
    // MeViewModel survives recompositions.
    val viewModel: MeViewModel = viewModel()

    // Both flows are collected as Compose state, so a new value recomposes this function and its
    // children.
    val versionInfoState = viewModel.versionInfo.collectAsState()
    val userInfoState = viewModel.userInfo.collectAsState()

    logd("====MeScreen====", "MeScreen")

    // The flag only records that the version row was tapped. The branch at the end decides which
    // dialog this flag shows.
    var showVersion by remember {
        mutableStateOf(false)
    }
    val userInfo = userInfoState.value
    val versionInfo = versionInfoState.value
    // hasNew is true only when version info exists and reports a new version.
    MeScreenView(
        userInfo,
        (versionInfo != null && versionInfo.newVersion),
        { AppConfig.Version },
        getLanguageDisplayName = {
            viewModel.getDisplayLanguageText()
        },
        topPadding = topPadding,
        onClickEvent = {
            if (it is MeClickEvent.AccountManage) {
                // Uses the current top activity as the context for starting account management.
                val activity = ActivityManager.topActivity
                activity.startActivity(Intent(activity, AccountManageActivity::class.java))
            } else if (it is MeClickEvent.Feedback) {
                // Opens feedback with four null arguments, the current app locale and false.
                FeedbackActivity.start(
                    ActivityManager.topActivity,
                    null, null, null, null,
                    LanguageUtils.getCurrentLocale(),
                    false
                )
            } else if (it is MeClickEvent.GoHistory) {
                val activity = ActivityManager.topActivity
                activity.startActivity(Intent(activity, HistoryActivity::class.java))
            } else if (it is MeClickEvent.Version) {
                // Only raises the flag. The dialog is chosen after MeScreenView, based on the
                // latest version info.
                showVersion = true
            } else if (it is MeClickEvent.Recharge) {
                // A fresh SkuDialog is shown on the fragment's parent FragmentManager. Closing it
                // refreshes the data with needWait = true.
                val dialog = SkuDialog()
                dialog.setOnDismiss {
                    viewModel.refreshData(needWait = true)
                }
                dialog.show(fragment.parentFragmentManager, "SkuDialog")
            } else if (it is MeClickEvent.GoVideoDetail) {
                // Album navigation is handed to ActivityManager using the id from the history
                // entry.
                ActivityManager.goVideoDetail(it.albumId)
            }

        }
    )
    // Three cases are handled. Null version info shows the latest-version dialog. newVersion =
    // true shows the upgrade dialog. Any other value shows the latest-version dialog. The !! below
    // is reached only when the first check found versionInfo to be non-null.
    if (showVersion && versionInfo==null) {
        VersionLatestDialog(
            {
                showVersion = false
            }
        )
    } else if (showVersion && versionInfo!!.newVersion) {
        // The message is the latest version's title. Upgrading closes the dialog and then calls
        // goGoogleMarket.
        VersionDialog(versionInfo.latestVersionInfo.title, {
                showVersion = false
            }) {
                showVersion = false
                viewModel.goGoogleMarket()
            }
    } else {
        // Version info exists but reports no new version, so the latest-version dialog is shown.
        if (showVersion) {
            VersionLatestDialog(
                {
                    showVersion = false
                }
            )
        }
    }
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on the lifecycle owner, so a new owner removes the old observer and adds a new one.
    // Adding an observer to a lifecycle that is already resumed delivers onResume right away, so
    // refreshData also runs once when this effect starts.
    DisposableEffect(lifecycleOwner) {
        val observer = object : DefaultLifecycleObserver {
            override fun onResume(owner: LifecycleOwner) {
                viewModel.refreshData()
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)

        onDispose {
            // The observer is removed when this effect leaves the composition, so refreshData is
            // not called for a screen that is no longer shown.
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
        // Uses the default placeholder text, so the preview shows the upgrade dialog's layout.
        VersionDialog(onDismissRequest = {}, onClick = {})
    }

}

@Composable
@Preview
fun UserInfoViewPreview() {
    UserInfoView(null) {
    }
}

@Composable
fun UserInfoView(about: UserInfoAbout?, onAccountManage: () -> Unit = {}, onRecharge: () -> Unit) {
    Column(modifier = Modifier
        .padding(start = 16.dp, end = 16.dp, top = 40.dp, bottom = 14.dp), verticalArrangement = Arrangement.Top) {

        Box(modifier = Modifier, contentAlignment = Alignment.TopEnd) {
            // A null about or a null userInfo counts as a guest, so the login prompt and the guest
            // hint are shown.
            val isGuest = about?.userInfo?.isGuest ?: true
            Row(modifier = Modifier.padding(bottom = 24.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                val avatar = about?.userInfo?.avatar ?: ""
                // With an empty avatar, guests get ic_user_header_default and everyone else gets
                // ic_default_user_avator. A null about also falls into the second case, even
                // though isGuest above is true for it.
                if (avatar.isEmpty()) {
                    Image(
                        modifier = Modifier,
                        painter = painterResource(if (about?.userInfo?.isGuest == true) R.drawable.ic_user_header_default else R.drawable.ic_default_user_avator),
                        contentDescription = ""
                    )
                } else {
                    // A non-empty avatar is loaded into a 60dp circle, with the guest header image
                    // as a placeholder. Load errors are only logged.
                    ImageLoad(
                        url = avatar,
                        modifier = Modifier
                            .width(60.dp)
                            .height(60.dp)
                            .clip(CircleShape),
                        onError = {
                            logd("ImageLoad error ", tag = "MeScreen")
                        },
                        placeHolder = R.drawable.ic_user_header_default.getDrawable(),
                        contentScale = ContentScale.Crop
                    )
                }
                val userName = about?.userInfo?.userName ?: ""
                Column(modifier = Modifier.padding(horizontal = 10.dp).weight(1f), verticalArrangement = Arrangement.Top) {
                    Text(userName, color = Color.White, fontSize = 16.sp)
                    if (isGuest) {
                        val hintTxt = stringResource(id = R.string.guest_user_normal_des)
                        Text(hintTxt, color =  white80, modifier = Modifier.padding(vertical = 8.dp))
                    }
                }
                // The login text calls ActivityManager.goLogin directly rather than using a
                // callback.
                if (isGuest) {
                    val loginTxt = stringResource(id = R.string.app_login_immediately)
                    Text(loginTxt, color = primaryColor, modifier = Modifier.clickable {
                        ActivityManager.goLogin()
                    })
                    Image(
                        painter = painterResource(id = R.drawable.ic_v_more),
                        contentDescription = "more"
                    )
                }
            }
            // The settings pill appears only for signed-in users. It is aligned to the top end of
            // the Box, over the avatar row.
            if (!isGuest) {
                Box(
                    modifier = Modifier
                        .background(hintColor, RoundedCornerShape(34.dp))
                        .padding(horizontal = 10.dp, vertical = 4.dp).clickable {
                            onAccountManage()
                        }) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_setting), contentDescription = "setting",
                    )
                }
            }
        }
        // The balance falls back to 0. The price comes from the first SKU and becomes empty when
        // the list is null or empty.
        val diamond = about?.userInfo?.currentDiamond ?: 0
        val price = about?.skuList?.getOrNull(0)?.averagePrice ?: ""
        DiscountView(diamond, price, onRecharge)
    }
}
