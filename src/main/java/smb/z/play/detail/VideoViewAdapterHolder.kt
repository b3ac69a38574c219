/*
 * Caches the views of one item in the player list, looking each one up by id once when the holder
 * is built so that binding code can reuse them. The views fall into four groups: the player
 * container and play button; the side column actions (list, share and episode picker); the
 * locked-episode unlock panel with its cost text and buttons; and the bottom controls, namely the
 * seek bar, full-screen toggle, back title, episode number, timeline and error-refresh state.
 */
package smb.z.play.detail

import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import smb.z.play.R

class VideoViewAdapterHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Every property is non-null, so construction throws if the item layout lacks any of these
     * ids.
     */
    var homePlayerViewFrameLayout: FrameLayout = itemView.findViewById(R.id.homePlayerViewFrameLayout)
    var videoPlayBtn: ImageView = itemView.findViewById(R.id.videoImageView)
    var playVideoList: TextView = itemView.findViewById(R.id.play_video_list)
    var playVideoShare: TextView = itemView.findViewById(R.id.play_video_share)

    var playShowEpisodePanel: TextView = itemView.findViewById(R.id.play_show_episode) // 右侧栏-选集

    /**
     * Shown when the episode is locked; the cost text and the unlock and cancel controls below
     * belong to this prompt.
     */
    var playUnlockPanel: View = itemView.findViewById(R.id.play_unlock_layout) // 锁集的时候弹框
    var playUnlockBtn: Button = itemView.findViewById(R.id.play_unlock_btn) // 锁集的时候弹框-解锁按钮
    var playUnlockDiamondCost: TextView = itemView.findViewById(R.id.play_unlock_cost_diamond) // 锁集的时候弹框-解锁需要消耗的钻石
    var playCloseUnlockPanel: View = itemView.findViewById(R.id.play_unlock_cancel) // 锁集的时候弹框-取消按钮

    // 底部进度条
    var playSeekBar: SeekBar = itemView.findViewById(R.id.play_seekbar) // 底部-进度条
    var playRightLayout: View = itemView.findViewById(R.id.play_right)
    var playFullScreenLayout: View = itemView.findViewById(R.id.play_full_screen_layout) // 底部-全屏设置
    var playFullScreenIv: View = itemView.findViewById(R.id.play_full_screen_iv) // 底部-全屏设置
    var playFullScreenTitleTv: TextView = itemView.findViewById(R.id.play_full_screen_title_tv) // 底部-全屏设置
    var playBackTitleTv: TextView = itemView.findViewById(R.id.play_back_title) // 顶部-返回按钮
    var playEpisodeTv: TextView = itemView.findViewById(R.id.play_episode) // 底部-集数
    var playTimeLine: TextView = itemView.findViewById(R.id.play_timeline) // 底部-时长

    // 底部-各种状态
    var playErrorRefresh: View = itemView.findViewById(R.id.play_error_layout) // 底部-播放错误状态展示
    var playRefreshTv: View = itemView.findViewById(R.id.play_refresh)
}
