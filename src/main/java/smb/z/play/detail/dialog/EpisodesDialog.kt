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

/**
 * Bottom sheet style dialog listing a drama's episodes; the list and detail info must be set
 * before it is shown, and it is shown through showEpisodesDialog.
 */
class EpisodesDialog : DialogFragment() {

    private val TAG = "EpisodesDialog"
    private var playNode = 1
    private var episodes: MutableList<Episodes> = mutableListOf()
    private var episodeInfo: EpisodeDetailInfo? = null
    /**
     * Assigned only in showEpisodesDialog; showing the dialog any other way leaves it
     * uninitialized and a play click would throw.
     */
    private lateinit var onCilkEpisode: (position: Int) -> Unit

    private fun ScreenSize(): Size {
        val displayMetrics = resources.displayMetrics
        val screenWidth = displayMetrics.widthPixels
        val screenHeight = displayMetrics.heightPixels
        return Size(screenWidth, screenHeight)
    }

    //去获取Dialog高度
    private fun getDialogMaxHeight(maxHeight: Float = 0.7f): Int {
        // Example: a 2400 px tall screen with the default 0.7 gives a 1680 px dialog.
        val screenHeight = ScreenSize().height
        return (screenHeight * maxHeight).toInt()
    }

    /**
     * 指定最大高度
     */
    private fun setFullView() {
        val dialog = this.dialog!!
        // 没有标题
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = this.dialog!!.window!!
        // 设置 Dialog占满 parent
        window.decorView.setPadding(0, 0, 0, 0)
        val wlp = window.attributes
        // 占满 parent
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT
        wlp.height = getDialogMaxHeight()
        // 显示在底部
        wlp.gravity = Gravity.BOTTOM
        window.attributes = wlp
        // 背景透明
        window.setBackgroundDrawable(ColorDrawable())
    }

    fun changeEpisodeListData(index: Int, resultData: Episodes) {
        // Ignored while the list is empty; otherwise index must be within the current list or the
        // assignment throws.
        if (episodes.isNullOrEmpty()) return
        episodes[index] = resultData
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Runs before any content is attached, which requestWindowFeature requires; the dialog
        // already exists at this point in the fragment lifecycle.
        setFullView()
        return ComposeView(requireContext()).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                ShortVideoTheme() {

                    Surface(
                        shape = RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp),
                        color = appBackground
                    ) {
                        // Neither field is Compose state, so later edits do not redraw the sheet
                        // on their own; clicks read the list as it is at that moment.
                        val tempEpisodes = episodes
                        val tempEpisodeInfo = episodeInfo?.info
                        if (tempEpisodeInfo == null) return@Surface
                        if (tempEpisodes.isNullOrEmpty()) return@Surface //list为空时不显示
                        EpisodesDialogView(
                            coverUrl = tempEpisodeInfo.cover,
                            title = tempEpisodeInfo.title,
                            playNode = playNode,
                            // 1:剧集已完结  0：剧集未完结
                            isFinish = tempEpisodeInfo.isFinish == 1,
                            count = tempEpisodes.size,
                            onShowAlbums = {
                                //  显示剧集详情,全部剧集
                                ActivityManager.getTopActivity().let {
                                    // Started from the top activity rather than this dialog's
                                    // host, and the dialog stays open.
                                    val intent = Intent(it, EpisodeIntroductionActivity::class.java)
                                    intent.putExtra("albumId", tempEpisodeInfo.albumId.toString())
                                    intent.putExtra("isFromVideoDetail", true)
                                    it.startActivity(intent)
                                }
                            },
                            //  控制未播出
                            episodeIsPublished = { position ->
                                val isPublished = tempEpisodes[position].isPublished
                                isPublished
                            },
                            //  控制vip视频解锁
                            episodeIsVipLock = { position ->
                                val isLock = tempEpisodes[position].isLock
                                logd("isLock episode ${tempEpisodes.size} :$position  lock:$isLock", TAG)
                                isLock
                            },
                            //  控制集数的播放
                            onPlayVideo = { index ->
                                logd("isPublished episode ${tempEpisodes.size} :$index  lock:$", TAG)
                                val isPublished = tempEpisodes[index - 1].isPublished
                                if (isPublished) {
                                    // Here index is 1-based, since the list is read at index - 1,
                                    // and it is passed on unchanged.
                                    onCilkEpisode(index)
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
        this.episodeInfo = episodeInfo
    }

    fun setEpisodeList(episodes: List<Episodes>) {
        // Copies into the dialog's own list, so later changes to the caller's list are not seen
        // here.
        this.episodes.clear()
        this.episodes.addAll(episodes)
        logd("setEpisodeList ${episodes.size} ", TAG)
    }

    fun setPlayNodeIndex(playNode: Int) {
        logd("setPlayNodeIndex $playNode", TAG)
        // -1 means no play position; the dialog then highlights the first episode.
        if (playNode == -1) {
            this.playNode = 1
        } else {
            this.playNode = playNode //播放的位置
        }

    }

    /**
     * show() commits the fragment transaction asynchronously, so the callback assigned after it is
     * still set before the view exists and can be clicked.
     */
    fun showEpisodesDialog(manager: FragmentManager, tag: String?, onCilkEpisode: (position: Int) -> Unit) {
        this.show(manager, tag)
        this.onCilkEpisode = onCilkEpisode
    }
}
