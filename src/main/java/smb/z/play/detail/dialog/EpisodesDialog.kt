/*
 * Shows a bottom dialog for picking an episode of an album: a header with cover, title and status,
 * a row of range tabs, and a five-column grid of episode numbers. The caller fills EpisodesDialog
 * with the album info, the episode list and the current episode. It then opens the dialog with
 * showEpisodesDialog, which also stores the click callback. When the view is created, the window
 * is sized and placed, and a Compose tree passes the stored data to EpisodesDialogView as plain
 * values and lambdas. Episode numbers in the grid start at 1, while the publish and lock lambdas
 * take 0-based list positions, and getRange splits the episode count into the tabs.
 */
package smb.z.play.detail.dialog

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Size
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.unit.dp
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import smb.z.base.log.logd
import smb.z.base.util.ActivityManager
import smb.z.play.R
import smb.z.play.detail.EpisodeIntroductionActivity
import smb.z.play.detail.bean.EpisodeDetailInfo
import smb.z.play.detail.bean.Episodes
import smb.z.widget.theme.ShortVideoTheme
import smb.z.widget.theme.appBackground
import smb.z.widget.toast.showSuccessfulToast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp
import smb.z.widget.image.ImageLoad
import smb.z.widget.image.ImageView
import smb.z.widget.theme.primaryColor
import smb.z.widget.theme.white80

/**
 * Holds its data in plain fields, not Compose state, so the content shows them as they were when
 * onCreateView composed it; set them before the view is created.
 */
class EpisodesDialog : DialogFragment() {

    private val TAG = "EpisodesDialog"
    /**
     * The 1-based number of the episode highlighted as playing; setPlayNodeIndex maps -1 to 1.
     */
    private var playNode = 1
    /**
     * An owned copy of the episode list where position p holds episode p + 1.
     */
    private var episodes: MutableList<Episodes> = mutableListOf()
    private var episodeInfo: EpisodeDetailInfo? = null
    /**
     * Assigned only in showEpisodesDialog and read only when a published episode is clicked; if
     * the dialog is shown any other way it stays unset, and that click throws.
     */
    private lateinit var onClickEpisode: (position: Int) -> Unit

    private fun screenSize(): Size {
        val displayMetrics = resources.displayMetrics
        val screenWidth = displayMetrics.widthPixels
        val screenHeight = displayMetrics.heightPixels
        return Size(screenWidth, screenHeight)
    }

    //去获取Dialog高度
    private fun getDialogMaxHeight(maxHeight: Float = 0.7f): Int {
        // Returns the given fraction of the screen height in pixels, truncated; with the default
        // 0.7, a 2400 px screen gives 1680.
        val screenHeight = screenSize().height
        return (screenHeight * maxHeight).toInt()
    }

    /**
     * 指定最大高度
     */
    private fun setFullView() {
        // Relies on the dialog already existing; DialogFragment builds it before onCreateView,
        // where this is called.
        val dialog = this.dialog!!
        // 没有标题
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = this.dialog!!.window!!
        // 设置 Dialog占满 parent
        window.decorView.setPadding(0, 0, 0, 0)
        val wlp = window.attributes
        // 占满 parent
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT
        // With the default fraction the sheet covers the bottom 70% of the screen and leaves the
        // top 30% uncovered.
        wlp.height = getDialogMaxHeight()
        // 显示在底部
        wlp.gravity = Gravity.BOTTOM
        // The attributes object is written back so the width, height and gravity changes take
        // effect.
        window.attributes = wlp
        // 背景透明
        window.setBackgroundDrawable(ColorDrawable())
    }

    /**
     * Replaces the entry at a 0-based position; an empty list is left as is, and a position
     * outside the list throws. The list is not Compose state, so this change alone does not redraw
     * the grid.
     */
    fun changeEpisodeListData(index: Int, resultData: Episodes) {
        if (episodes.isNullOrEmpty()) return
        episodes[index] = resultData
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setFullView()
        return ComposeView(requireContext()).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                ShortVideoTheme() {

                    Surface(
                        shape = RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp),
                        color = appBackground
                    ) {
                        // Both values are read once per composition; with no album info or an
                        // empty list the Surface stays blank.
                        val tempEpisodes = episodes
                        val tempEpisodeInfo = episodeInfo?.info
                        if (tempEpisodeInfo == null) return@Surface
                        if (tempEpisodes.isNullOrEmpty()) return@Surface //list为空时不显示
                        EpisodesDialogView(
                            imageUrl = tempEpisodeInfo.cover,
                            title = tempEpisodeInfo.title,
                            currentPlay = playNode,
                            // 1:剧集已完结  0：剧集未完结
                            isFinished = tempEpisodeInfo.isFinish == 1,
                            episodeSize = tempEpisodes.size,
                            onClickTitle = {
                                //  显示剧集详情,全部剧集
                                ActivityManager.topActivity.let {
                                    // Opens the introduction screen for this album, passing the
                                    // album id as a string.
                                    val intent = Intent(it, EpisodeIntroductionActivity::class.java)
                                    intent.putExtra("albumId", tempEpisodeInfo.albumId.toString())
                                    intent.putExtra("isFromVideoDetail", true)
                                    it.startActivity(intent)
                                }
                            },
                            //  控制未播出
                            isPublished = { position ->
                                tempEpisodes[position].isPublishedFlag
                            },
                            //  控制vip视频解锁
                            isLock = { position ->
                                val isLock = tempEpisodes[position].isLockFlag
                                logd("isLock episode ${tempEpisodes.size} :$position  lock:$isLock", TAG)
                                isLock
                            },
                            //  控制集数的播放
                            onClickEpisode = { index ->
                                logd("isPublished episode ${tempEpisodes.size} :$index  lock:$", TAG)
                                val isPublished = tempEpisodes[index - 1].isPublishedFlag
                                if (isPublished) {
                                    // The caller gets the 1-based episode number (the list above
                                    // was read at index - 1), then the dialog closes. An
                                    // unpublished episode only shows the coming-soon toast, and
                                    // the dialog stays open.
                                    onClickEpisode(index)
                                    dismiss()
                                } else {
                                    showSuccessfulToast(getString(R.string.comeSoon))
                                }
                            }
                        )
                    }
                }
            }
        }
    }

    fun setEpisodeDetailInfo(episodeInfo: EpisodeDetailInfo) {
        // Only its info part is read, for cover, title, finish flag and album id; without it the
        // dialog shows nothing.
        this.episodeInfo = episodeInfo
    }

    /**
     * Copies the elements into the owned list, so later changes to the caller's list are not seen
     * here.
     */
    fun setEpisodeList(episodes: List<Episodes>) {
        this.episodes.clear()
        this.episodes.addAll(episodes)
        logd("setEpisodeList ${episodes.size} ", TAG)
    }

    fun setPlayNodeIndex(playNode: Int) {
        logd("setPlayNodeIndex $playNode", TAG)
        // -1 becomes episode 1; other values, including 0, are kept, and 0 matches no tile because
        // tiles start at 1.
        if (playNode == -1) {
            this.playNode = 1
        } else {
            this.playNode = playNode //播放的位置
        }

    }

    fun showEpisodesDialog(manager: FragmentManager, tag: String?, onClickEpisode: (position: Int) -> Unit) {
        // show commits the fragment transaction without running it at once, so the callback is
        // stored before the view can be created and clicked.
        this.show(manager, tag)
        this.onClickEpisode = onClickEpisode
    }
}

/**
 * 选集弹窗view
 */
@Composable
fun EpisodesDialogView(
    imageUrl: String = "", title: String = "title", currentPlay: Int = 1,
    isFinished: Boolean = true,
    episodeSize: Int = 62,
    onClickTitle: () -> Unit,
    isPublished: (Int) -> Boolean, isLock: (Int) -> Boolean,
    onClickEpisode: (Int) -> Unit
) {
    // Grid tiles are episode numbers from 1: isPublished and isLock are asked with episode - 1,
    // while onClickEpisode gets the episode number itself.
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.Top,
    ) {
        EpisodesInfoView(imageUrl, title, isFinished, episodeSize, onClickTitle)

        // getRange never returns an empty list, so states[0] exists even for a count of 0. The
        // first tab starts selected whatever currentPlay is, so with 62 episodes and currentPlay
        // 45 the grid opens on 1 - 30.
        val states = getRange(episodeSize)
        val currentState = remember { mutableStateOf(states[0]) }
        val episodeList = mutableListOf<Int>()
        // Rebuilt on every recomposition from the selected range, with both ends included: the tab
        // 31 - 60 yields 31..60.
        for (i in currentState.value.startIndex..currentState.value.endIndex) {
            logd("i.toString(): $i  ${currentState.value.startIndex} - ${currentState.value.endIndex}", "itoString")
            episodeList.add(i)
        }

        Row(
            modifier = Modifier
                .padding(horizontal = 0.dp, vertical = 20.dp)
                .horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            for (item in states) {
                // The tab is compared with == against the stored selection, and the one that
                // matches is drawn highlighted.
                val isSelect = currentState.value == item
                EpisodesItemCollectView(item, isSelect) {
                    currentState.value = it
                }
            }
        }

        val gridState = rememberLazyGridState()
        // Remembered once from currentPlay, so a later currentPlay does not move the highlight;
        // after that it follows the last published episode tapped.
        val selectIndex = remember { mutableStateOf(currentPlay) }
        // Five fixed columns that show only the selected tab's episodes.
        LazyVerticalGrid(
            columns = GridCells.Fixed(5),
            state = gridState,
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            items(episodeList) { episode ->
                EpisodesItemView(episode, selectIndex.value == episode, isPublished(episode - 1), isLock(episode - 1)) {
                    // Only a published tap moves the highlight, but onClickEpisode runs for every
                    // tap so the caller can react to unpublished ones.
                    if (isPublished(it - 1)) selectIndex.value = it
                    onClickEpisode(it)
                }
            }
        }

    }
}

@Composable
@Preview
fun EpisodesDialogViewPreview() {
    // Uses the default of 62 episodes, so the preview shows tabs 1 - 30, 31 - 60 and 61 - 62, with
    // every episode published and unlocked.
    Surface(
        shape = RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp),
        color = appBackground, content = {
            EpisodesDialogView(onClickTitle = {

            }, isPublished = { index -> true }, isLock = { index -> false},  onClickEpisode = {

            })
        })
}

@Composable
private fun EpisodesInfoView(
    imageUrl: String = "", title: String = "title",
    isFinished: Boolean = true,
    episodeSize: Int = 1,
    onClickTitle: () -> Unit
) {
    // Cover first, then a weighted text column that takes the remaining width, then the arrow.
    Row(modifier = Modifier.padding(top = 20.dp), verticalAlignment = Alignment.CenterVertically) {
        ImageLoad(
            imageUrl,
            modifier = Modifier
                .width(40.dp)
                .height(58.dp)
                .clip(RoundedCornerShape(4.dp))
        )

        Column(
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 6.dp)
        ) {
            // The title row and the arrow icon at the end of this row both call onClickTitle.
            Row(modifier = Modifier.clickable { onClickTitle() }, verticalAlignment = Alignment.Top) {
                Text(
                    text = title,
                    color = Color.White, modifier = Modifier.weight(1f)
                )
            }
            // The status label comes from the finish flag and is followed by a bar, the episode
            // count and the episode unit label.
            val isFinishedStr = stringResource(id = if (isFinished) R.string.fy_finished else R.string.fy_serializing)
            Text(
                text = "$isFinishedStr | $episodeSize ${stringResource(id = R.string.fy_single_episode)}",
                modifier = Modifier.padding(horizontal = 0.dp, vertical = 2.dp),
                fontSize = 12.sp,
                color = white80
            )
        }

        ImageView(
            smb.z.widget.R.drawable.ic_right_light, modifier = Modifier.clickable { onClickTitle() })
    }
}

@Composable
fun EpisodesItemCollectView(
    info: EpisodeRangeInfo = EpisodeRangeInfo("1-30", 1, 30),
    isSelect: Boolean = false,
    onClick: (item: EpisodeRangeInfo) -> Unit
) {
    // A plain text tab; the whole range info is passed back on click so the caller can store it as
    // the selection.
    Text(
        text = info.text,
        modifier = Modifier
            .padding(end = 20.dp)
            .clickable {
                onClick(info)
            },
        color = if (isSelect) primaryColor else white80
    )
}

@Composable
@Preview
fun EpisodesItemCollectViewPreview() {
    // 60 episodes give two tabs, 1 - 30 and 31 - 60.
    val states = getRange(60)
    Column() {
        Row(
            modifier = Modifier.background(Color.Black),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            for (item in states) {
                EpisodesItemCollectView(item) {

                }
            }
        }
    }
}


@Composable
fun EpisodesItemView(episode: Int = 10, isPlaying: Boolean = true, isPublished: Boolean = true, isLock: Boolean = false, onClick: (episode: Int) -> Unit) {
    // The background checks playing first, then unpublished, then falls back to the normal color,
    // so a playing episode that is unpublished still gets the playing tint.
    Box(
        modifier = Modifier
            .height(56.dp)
            .clip(RoundedCornerShape(4.dp))
            .background(Color(if (isPlaying) 0x1AFF552D else  if (!isPublished) 0x801D1F22 else 0xFF1D1F22))
            .clickable {
                onClick(episode)
            },
    ) {
        Column(verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.Start) {
            // The VIP badge sits at the top end only when the episode is both locked and
            // published; unpublished episodes never show it.
            if (isLock && isPublished) {
                Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopEnd) {
                    ImageView(smb.z.widget.R.drawable.ic_icon_vipmian, modifier = Modifier
                        .clip(RoundedCornerShape(bottomStart = 4.dp))
                        .background(Color(0x1AFF9900))
                        .padding(4.dp)
                    )
                }
            }
            // This box fills the tile so the playing marker can sit at its bottom start.
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.BottomStart) {
                if (isPlaying) {
                    ImageView(smb.z.widget.R.drawable.ic_playing, modifier = Modifier.padding(2.dp))
                }
            }
        }
        // Drawn after the column, so the number lies over the badge and marker layer, centred in
        // the tile.
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Text(
                text = episode.toString(),
                textAlign = TextAlign.Center,
                fontSize = 16.sp,
                color = if (isPlaying) primaryColor else white80
            )
        }
    }
}

@Composable
@Preview
fun EpisodesItemViewPreview() {
    // The default arguments show episode 10 as playing, published and unlocked.
    EpisodesItemView(onClick = {})
}


/**
 * Splits 1..listSize into tabs. A count up to 30 gives one tab, 1 - listSize. Above that, each
 * multiple of 30 closes a tab; once the rest from startIndex fits, the last tab runs to listSize
 * and the list is returned. For 62: i = 30 adds 1 - 30, i = 60 adds 31 - 60, and at i = 61 the gap
 * 62 - 61 = 1 adds 61 - 62. For 90: 1 - 30 and 31 - 60, then at i = 61 the gap 29 adds 61 - 90.
 */
private fun getRange(listSize: Int) : List<EpisodeRangeInfo> {

    val list = mutableListOf<EpisodeRangeInfo>()
    if (listSize <= 30) {
        list.add(EpisodeRangeInfo("1 - $listSize", 1, listSize))
        return list
    }

    var startIndex = 1
    for (i in 1 until listSize) {
        // A multiple of 30 closes the current tab at i, and the next tab starts right after it.
        if (i % 30 == 0) {
            list.add(EpisodeRangeInfo("$startIndex - $i", startIndex, i))
            startIndex = i + 1
        } else {
            // the remaining episodes fit in one last range
            if (listSize - startIndex <= 30) {
                list.add(EpisodeRangeInfo("$startIndex - $listSize", startIndex, listSize))
                return list
            }
        }
    }

    return list
}
