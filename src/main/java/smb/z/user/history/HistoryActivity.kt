/*
 * Shows the user's paged history records in Compose and turns taps into events that the activity
 * handles. The activity reads the view model's list, collects its load state, passes both to
 * HistoryScreen, and maps the ClickEvents it gets back. Back finishes the top activity, LoadMore
 * asks the view model for more data, and a row click opens video detail by album id. Page 1 is
 * requested again each time the activity resumes. The screen itself sends LoadMore when the last
 * row is composed, unless a load is running or no more data remains.
 */
package smb.z.user.history

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import smb.z.base.activity.BaseComponentActivity
import smb.z.base.util.ActivityManager
import smb.z.user.R
import smb.z.user.profile.bean.UserInfoAbout
import smb.z.widget.foundation.GoBack
import smb.z.widget.theme.ShortVideoTheme
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import smb.z.base.log.logd
import smb.z.base.util.TimestampUtils
import smb.z.widget.foundation.ClickEvent
import smb.z.widget.foundation.TitleView
import smb.z.widget.image.ImageLoad
import smb.z.widget.image.ImageView
import smb.z.widget.image.resDrawable
import smb.z.widget.text.TextView
import smb.z.widget.theme.appBackground
import smb.z.widget.theme.hintColor
import smb.z.widget.theme.whiteE6

class HistoryActivity : BaseComponentActivity() {

    /**
     * Obtained through viewModels(), so the same instance survives configuration changes along
     * with its list and load state.
     */
    internal val viewModel: HistoryViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // Read as a plain value rather than collected; only loadState below is subscribed to
            // as a flow.
            val list = viewModel.listData
            // Each new load state recomposes the screen, which drives the footer text and the
            // load-more check.
            val loadState by viewModel.loadState.collectAsState()
            ShortVideoTheme {
                Scaffold { paddingValues ->
                    Surface(modifier = Modifier.padding(paddingValues)) {
                        // One callback takes every ClickEvent: GoBack comes from the title bar,
                        // and the HistoryEvent cases come from rows and the end-of-list check.
                        HistoryScreen(loadState, list) { event ->
                            when (event) {
                                is GoBack -> {
                                    ActivityManager.finishTopActivity()
                                }

                                is HistoryEvent.LoadMore -> {
                                    // No page is passed, so which page comes next is left to the
                                    // view model's defaults.
                                    viewModel.getHistoryList()
                                }

                                is HistoryEvent.GoEpisodeDetail -> {
                                    // albumId is the value HistoryItemView reported from
                                    // info.albumInfo.albumId.
                                    ActivityManager.goVideoDetail(event.albumId)
                                }
                            }
                        }
                    }
                }
            }
        }
        // The observer sees every lifecycle event, but the state reads RESUMED only while
        // ON_RESUME is dispatched. So page 1 loads on first show and again on each return to this
        // screen, for example coming back from video detail.
        lifecycle.addObserver(LifecycleEventObserver { source, _ ->
            if (source.lifecycle.currentState == Lifecycle.State.RESUMED) {
                viewModel.getHistoryList(page = 1)
            }
        })
    }
}

/**
 * Empty state with a placeholder image over a hint text that is 178dp wide and centered, shown
 * when the list is null or empty.
 */
@Composable
@Preview
fun HistoryEmptyScreen() {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(appBackground),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The Column's arrangement and alignment center both children on both axes.
        ImageView(R.drawable.emptydata)
        TextView(
            text = R.string.user_historyNullText,
            modifier = Modifier.width(178.dp),
            textColor = hintColor,
            textSize = 16.sp,
            textAlign = TextAlign.Center
        )
    }
}

@Composable
fun HistoryItemView(
    info: HistoryInfo,
    onClick:(Int)->Unit
) {
    // clickable comes before padding, so the 14dp bottom gap is part of the tap area while the row
    // stays 110dp high.
    Row (
        modifier = Modifier
            .background(appBackground)
            .fillMaxWidth()
            .height(110.dp)
            .clickable {
                // Reports the album id, not the row index or the episode, and the screen wraps it
                // into GoEpisodeDetail.
                onClick(info.albumInfo.albumId)
            }
            .padding(bottom = 14.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // 专辑封面
        ImageLoad(
            url = info.albumInfo.cover,
            placeHolder = resDrawable(R.drawable.cover_default),
            modifier = Modifier
                .clip(RoundedCornerShape(6.dp))
                .width(78.dp)
                .height(110.dp)
                .background(Color.White),
            errorDrawable = resDrawable(R.drawable.cover_default),
            contentScale = ContentScale.Crop
        )
        // 专辑标题和剧集信息
        Column (
            modifier = Modifier
                .padding(start = 13.dp)
                .fillMaxHeight(1f),
            verticalArrangement = Arrangement.Top,
        ) {
            // 专辑名称
            Text(
                text = info.albumInfo.title,
                color = Color.White,
                fontSize = 14.sp,
                lineHeight = 20.sp,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
            // 专辑剧集
            Row (
                modifier = Modifier.padding(top = 4.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                ImageView(R.drawable.episode, "episode")
                // The serial number is wrapped in spaces before it is inserted into the
                // episodePrefix format string.
                Text(
                    text = stringResource(id = R.string.episodePrefix, " ${info.serialNumber} "),
                    modifier = Modifier.padding(start = 4.dp),
                    color = whiteE6,
                    fontSize = 12.sp,
                    lineHeight = 16.sp,
                )
            }

            // 专辑剧集总数和更新时间
            Row (
                modifier = Modifier.fillMaxHeight(1f),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Bottom,
            ) {
                // The enclosing row fills the height left under the title and episode line, and
                // Alignment.Bottom pins this total and the timestamp to the cover's bottom edge.
                Text(
                    text = stringResource(id = R.string.totalEpisodes, info.albumInfo.episodes.toString()),
                    color = hintColor,
                    fontSize = 12.sp,
                    lineHeight = 16.sp,
                )
                // fillMaxWidth takes the rest of the row, so TextAlign.End pushes the update time
                // to the right edge.
                Text(
                    text = TimestampUtils.transToStringDetail(info.updatedAt),
                    modifier = Modifier.fillMaxWidth(),
                    color = hintColor,
                    fontSize = 12.sp,
                    textAlign = TextAlign.End,
                    lineHeight = 16.sp,
                )

            }
        }
    }
}

@Composable
@Preview
fun HistoryItemViewPreview() {
    // A sample record with a no-op click.
    HistoryItemView(HistoryInfo(1, UserInfoAbout.History.AlbumInfo(1, "", 80, 0, 1, "Title"), 1, 0, 3, 0, "", 0)) {}
}

/**
 * Stateless: every action leaves through clickEvent, so the caller decides what back, row clicks
 * and load-more do.
 */
@Composable
fun HistoryScreen(
    loadState: LoadState,
    list: MutableList<HistoryInfo>?,
    clickEvent: (ClickEvent) -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(appBackground),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Remembered per clickEvent instance, so TitleView gets the same lambda across
        // recompositions unless the callback changes.
        val backClick = remember(clickEvent) {
            { clickEvent(GoBack) }
        }
        TitleView(R.string.user_favoriteActivityTitle, onBack = backClick)
        // isNullOrEmpty smart-casts list to non-null for the LazyColumn below.
        if (!list.isNullOrEmpty()) {
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(16.dp)
            ) {
                // Each row's onClick wraps the album id in GoEpisodeDetail and is remembered per
                // clickEvent, like backClick.
                items(list.size) { index ->
                    val onClick = remember(clickEvent) {
                        { i: Int ->
                            clickEvent(HistoryEvent.GoEpisodeDetail(i))
                        }
                    }
                    HistoryItemView(
                        list[index],
                        onClick = onClick
                    )
                    // Only the last row qualifies, and it is composed as it scrolls into view. For
                    // example, with 20 rows and LoadSuccessful, composing index 19 sends LoadMore,
                    // but while the state is Loading or NoMoreData the effect is not composed.
                    if (index == list.size - 1 && loadState != LoadState.Loading && loadState != LoadState.NoMoreData) {
                        // 获取到尾部后
                        LaunchedEffect(Unit) {
                            //当滚动到列表底部时触发加载更多数据的操作
                            logd(" //当滚动到列表底部时触发加载更多数据的操作")
                            // Keyed on Unit, the effect fires once when it enters composition. If
                            // loadState leaves and then returns to a loadable value while the last
                            // row is still composed, the effect enters again and asks for another
                            // page.
                            clickEvent.invoke(HistoryEvent.LoadMore)
                        }
                    }
                }
                // This footer item always follows the rows, but it shows text only while the state
                // is Loading.
                item{
                    // Other states leave the footer empty, so it takes no visible space.
                    if (loadState == LoadState.Loading) {
                        Text(
                            text = "loading....",
                            modifier = Modifier.padding(10.dp)
                        )
                    }
                }
            }
        } else {
            HistoryEmptyScreen()
        }
    }
}

@Composable
@Preview
private fun HistoryScreenPreview() {
    // The empty list takes the else branch, so this preview shows the empty state under the title
    // bar.
    HistoryScreen(LoadState.LoadSuccessful, mutableListOf()) {}
}
