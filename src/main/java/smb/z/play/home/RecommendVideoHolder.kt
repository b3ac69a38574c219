/*
 * Holds the views of one recommended-video list row, each looked up by id once when the holder is
 * built, so binding code can reach the player frame, the current video's controls, the history
 * panel and the error and refresh views without repeated findViewById calls.
 */
package smb.z.play.home

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import smb.z.play.R

class RecommendVideoHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
  /**
   * All lookups run in the constructor; if the inflated layout lacks one of these ids, the null
   * result fails the non-null property check and construction throws.
   */
  var homePlayerViewFrameLayout: FrameLayout = itemView.findViewById(R.id.home_recommend_player_view)
  var videoPlayBtn: ImageView = itemView.findViewById(R.id.home_recommend_video_play_btn)

  var playVideoList: TextView = itemView.findViewById(R.id.play_btn_video_list)
  var playVideoShare: TextView = itemView.findViewById(R.id.play_btn_video_share)
  var playVideoImg: ImageView = itemView.findViewById(R.id.play_btn_video_img)
  var playVideoTitle: TextView = itemView.findViewById(R.id.play_btn_video_title)
  var playVideoEpisode: TextView = itemView.findViewById(R.id.play_btn_video_episode)
  var playWatchTheFull: TextView = itemView.findViewById(R.id.play_btn_choice)
  var playSeekBar: SeekBar = itemView.findViewById(R.id.seekBar)
  var recommendHistoryLayout: View = itemView.findViewById(R.id.recommend_history_layout)
  var playHistoryVideoImg: ImageView = itemView.findViewById(R.id.play_history_video_img)
  var playHistoryVideoTitle: TextView = itemView.findViewById(R.id.play_history_video_title)
  var playHistoryVideoEpisode: TextView = itemView.findViewById(R.id.play_history_video_episode)
  var playHistoryVideoContinue: View= itemView.findViewById(R.id.play_history_video_continue)
  var playHistoryVideoClose: View = itemView.findViewById(R.id.play_history_video_close)
  /**
   * The explicit type arguments here add nothing, since the declared property type already fixes
   * them.
   */
  var playTimeLine: TextView = itemView.findViewById<TextView>(R.id.play_time_line)
  var playErrorRefresh: View = itemView.findViewById<View>(R.id.play_error_refresh)
  var playRefreshTv: View = itemView.findViewById<View>(R.id.play_refresh_tv)

}
