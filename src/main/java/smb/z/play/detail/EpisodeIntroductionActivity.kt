/*
 * Shows an introduction page for one drama album: the activity reads an album id and a
 * from-video-detail flag from its intent and asks VideoDetailViewModel to load the episode detail.
 * It then renders the view model's episode state, showing a loading view until the info arrives
 * and EpisodeIntroductionScreen once it does. The screen is stateless: it takes pre-formatted
 * strings, the label list and two callbacks. Back only finishes the activity, while continue-play
 * finishes it and, unless the page was opened from video detail, also opens video detail for the
 * album.
 */
package smb.z.play.detail

import android.os.Bundle
import android.view.WindowManager
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import smb.z.base.activity.BaseComponentActivity
import smb.z.base.util.ActivityManager
import smb.z.play.detail.bean.EpisodeDetailInfo
import smb.z.widget.foundation.LoadingView
import smb.z.widget.theme.ShortVideoTheme
import smb.z.widget.toast.showErrorToast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp
import smb.z.play.R
import smb.z.widget.button.ButtonView
import smb.z.widget.foundation.TitleView
import smb.z.widget.image.ImageLoad
import smb.z.widget.theme.Black50
import smb.z.widget.theme.HintColor
import smb.z.widget.theme.WhiteE6

class EpisodeIntroductionActivity : BaseComponentActivity() {
    companion object {
        const val ALBUM_ID = "albumId"

        const val IS_FROM_VIDEO_DETAIL = "isFromVideoDetail"
    }

    /**
     * Builds the play summary line by putting the episode count into the first resource's format
     * placeholder, then appending " · ", showPlayNumberWithK, a space and the unit resource; with
     * episodes = 80 the count is passed as the string "80", so the placeholder must accept a
     * string.
     */
    private fun getPlayInfo(episodeInfo: EpisodeDetailInfo.Info): String {
        return this@EpisodeIntroductionActivity.getString(R.string.theatre_play_video_play_num).format(
            episodeInfo.episodes.toString()
        ) + " · " + episodeInfo.showPlayNumberWithK + ' ' + getString(R.string.theatre_play_video_play_time_unit)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The fullscreen flag is cleared before the base class's onCreate runs, so the window is
        // not fullscreen when the content is set up.
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        super.onCreate(savedInstanceState)
        val albumId = intent.getStringExtra(ALBUM_ID)
        val isFromVideoDetail = intent.getBooleanExtra(IS_FROM_VIDEO_DETAIL, false)

        // An empty or missing id only raises a toast; the activity still goes on and passes the
        // id, possibly null, to getEpisodeDetail.
        if (albumId.isNullOrEmpty()) {
            showErrorToast("album id is empty!")
        }
        setContent {
            ShortVideoTheme {
                Scaffold {
                    Surface(
                        modifier = Modifier.fillMaxSize(),
                        color = MaterialTheme.colorScheme.background
                    ) {
                        // The viewModels delegate is scoped to this activity, so resolving it
                        // again on recomposition returns the same view model instance.
                        val viewModel = viewModels<VideoDetailViewModel>()
                        // This call sits inside composition, so it runs again on every
                        // recomposition of this Surface content, not just once.
                        viewModel.value.getEpisodeDetail(albumId)
                        // collectAsState recomposes this block whenever the view model emits; a
                        // null value or null info means loading has not finished.
                        val data = viewModel.value.episodeDetailInfo.collectAsState().value
                        val info = data?.info
                        // Surface stacks its children, so this 220dp header image is drawn first
                        // and the loading view or the screen is laid over it.
                        Box(modifier = Modifier.fillMaxSize()) {
                            Image(
                                painter = painterResource(R.drawable.theatre_top_image),
                                contentDescription = "theatre top background",
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(220.dp),
                                contentScale = ContentScale.FillBounds,
                            )
                        }
                        if (info == null) {
                            LoadingView(
                                isLoading = true
                            )
                        } else {
                            // it is the Scaffold's inner padding, which the screen applies to its
                            // outer column; only isFinish == 1 counts as finished, and any other
                            // value shows the updating badge.
                            EpisodeIntroductionScreen(
                                info.cover,
                                info.title,
                                getPlayInfo(info),
                                it,
                                info.labels,
                                info.isFinish == 1,
                                info.description,
                                remember(this@EpisodeIntroductionActivity) {
                                    {
                                        this@EpisodeIntroductionActivity.finish()
                                    }
                                },
                                {
                                    // When opened from video detail, the activity only finishes;
                                    // otherwise it also opens video detail for the loaded info's
                                    // albumId.
                                    this@EpisodeIntroductionActivity.finish()
                                    if (!isFromVideoDetail) {
                                        ActivityManager.goVideoDetail(
                                            info.albumId
                                        )
                                    }
                                }
                            )
                        }

                    }
                }
            }
        }
    }
}

@Composable
@Preview(
    backgroundColor = 0xFFC91F1F,
    showBackground = true,
    showSystemUi = true,
    uiMode = 17,
    wallpaper = 0
)
/**
 * Renders the screen with its default cover, title, play info and labels, plus a long description
 * so that wrapping and scrolling can be checked.
 */
fun EpisodeIntroductionPreview() {
    ShortVideoTheme {
        EpisodeIntroductionScreen(onBack = {}, onContinuePlay = {}, description = "单身男女的感情圈总有无处安放的情绪，有人觉得这是孤独，有人认为这是恋爱与玩笑的分界线，他们想过，感情的边界可能在开始就会被定义。但在这个满是戏剧与矛盾的闺蜜群里，原本被理解为玩笑和边界的东西，却开始慢慢颠覆了每个人对「亲密关系」的认知。谁是诱惑者？谁又是被诱惑的那个？又或者，谁在计划着去变得更亲密。")
    }
}

/**
 * The opt-in is needed because FlowRow, used for the labels, is marked experimental.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun EpisodeIntroductionScreen(
    cover: String = "",
    title: String = "title",
    playInfo: String = "playInfo",
    paddingValues: PaddingValues = PaddingValues(),
    labels: List<EpisodeDetailInfo.Info.Label> = mutableListOf(),
    isFinish: Boolean = true,
    description: String = "description",
    onBack: () -> Unit,
    onContinuePlay: () -> Unit
) {
    // The outer column stacks the title bar, the scrolling body and the button from top to bottom
    // inside the Scaffold padding.
    Column(modifier = Modifier.padding(paddingValues), verticalArrangement = Arrangement.Top) {
        TitleView(onBack = onBack)
        // weight(1f) gives the scrolling body all the height left after the title bar and the
        // button, so the button stays at the bottom while long descriptions scroll.
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(16.dp)
                .verticalScroll(rememberScrollState())
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // The badge is laid over the top-left corner of the cover, inset by 2dp.
                Box {
                    ImageLoad(
                        url = cover,
                        modifier = Modifier
                            .width(96.dp)
                            .height(140.dp)
                            .clip(RoundedCornerShape(4.dp))
                    )
                    Box(modifier = Modifier.padding(2.dp)) {
                        Text(
                            text = stringResource(if (isFinish) R.string.text_drama_finish else R.string.text_drama_update),
                            modifier = Modifier
                                .clip(RoundedCornerShape(4.dp))
                                .background(color = Black50)
                                .padding(
                                    horizontal = 6.dp,
                                    vertical = 2.dp
                                ),
                            color = Color.White, fontSize = 10.sp, lineHeight = 12.sp
                        )
                    }
                }
                Column(verticalArrangement = Arrangement.Top) {
                    Text(
                        text = title, modifier = Modifier.padding(
                            horizontal = 10.dp
                        ), color = Color.White, fontSize = 16.sp
                    )
                    Text(text = playInfo, modifier = Modifier.padding(10.dp), color = HintColor)
                    // Labels wrap onto new lines when they run out of width, and an empty list
                    // leaves the row empty; 7dp of row padding plus each chip's 3dp start padding
                    // gives 10dp, which lines up with the 10dp inset of the title and play info.
                    FlowRow(modifier = Modifier.padding(7.dp)) {
                        labels.forEach {
                            Box(
                                modifier = Modifier
                                    .padding(start = 3.dp, end = 3.dp)
                                    .padding(top = 2.dp)
                            ) {
                                Text(
                                    text = it.name,
                                    modifier = Modifier
                                        .clip(RoundedCornerShape(4.dp))
                                        .background(color = Color(0x1AFFFFFF))
                                        .padding(
                                            horizontal = 8.dp,
                                            vertical = 2.dp
                                        ),
                                    color = WhiteE6, fontSize = 12.sp
                                )
                            }
                        }
                    }
                }
            }
            // The heading and description sit below the cover row inside the scrolling column, so
            // a long description scrolls with the rest of the body.
            Text(
                text = stringResource(R.string.text_drama_intro),
                modifier = Modifier.padding(top = 20.dp, bottom = 10.dp),
                color = Color.White, fontSize = 16.sp
            )
            Text(text = description, color = HintColor, fontSize = 14.sp)
        }
        // The button sits outside the scrolling column, so it stays visible whatever the scroll
        // position; onContinuePlay is wrapped in a lambda that calls it when the button is
        // clicked.
        ButtonView(
            text = R.string.text_continue_play,
            modifier = Modifier.padding(16.dp),
            fontSize = 16.sp,
            drawImage = R.drawable.ic_play,
            drawImageModifier = Modifier.padding(end = 2.dp),
            onClick = { onContinuePlay() }
        )
    }
}
