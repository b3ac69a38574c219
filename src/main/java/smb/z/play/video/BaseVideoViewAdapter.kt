/*
 * Base RecyclerView adapter for an episode video list in which one shared ExoPlayer is attached
 * only to the PlayerView of the current item, tracked by _playerView and _playerViewIndex, which
 * subclasses set. setEpisodeList keeps only published episodes, and changes are pushed to bound
 * items as partial rebinds whose string payloads subclasses test with checkPayloads. A main-thread
 * handler runs two self-rescheduling tickers: a progress refresh every second and a play-record
 * report every five seconds, which goes to savePlayRecordListener. Callers start and remove these
 * tickers explicitly.
 */
package smb.z.play.video

import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.view.View
import androidx.annotation.OptIn
import androidx.fragment.app.FragmentActivity
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.common.util.Util
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import java.net.URLEncoder
import java.util.Formatter
import java.util.Locale
import kotlin.text.Charsets
import org.json.JSONObject
import smb.z.base.log.logd
import smb.z.play.detail.bean.EpisodeDetailInfo
import smb.z.play.detail.bean.Episodes
import smb.z.play.detail.dialog.EpisodesDialog

/**
 * VH is the subclass's holder type, and binding, including how the payload keys are handled, is
 * left to subclasses.
 */
abstract class BaseVideoViewAdapter<VH : RecyclerView.ViewHolder>(
    open val context: FragmentActivity
) : RecyclerView.Adapter<VH>() {

    /**
     * Set only through setEpisodeDetailInfo, and read by getAlbumId.
     */
    var episodeInfo: EpisodeDetailInfo? = null
        private set

    /**
     * Indexes the filtered list of published episodes, so a position beyond episodes.size throws.
     */
    fun getEpisodeInfo(position: Int): Episodes = episodes[position]

    open var isUserControlPlay: Boolean = false

    /**
     * The JVM names differ from the property's generated
     * isUserControlPlay()/setUserControlPlay(boolean) accessors, which would otherwise clash with
     * these functions.
     */
    @JvmName("setUserControlPlayValue")
    fun setUserControlPlay(value: Boolean) { isUserControlPlay = value }

    @JvmName("isUserControlPlayValue")
    fun isUserControlPlay(): Boolean = isUserControlPlay

    /**
     * Receives album id, serial number, played seconds and duration seconds, and is invoked only
     * from postSavePlayRecord.
     */
    var savePlayRecordListener: ((
        album_id: Int?,
        serial_number: Int?,
        seconds_played: Long?,
        seconds_duration: Long?
    ) -> Unit)? = null
        private set

    fun setSavePlayRecordListener(
        savePlayRecordListener: (
            album_id: Int?,
            serial_number: Int?,
            seconds_played: Long?,
            seconds_duration: Long?
        ) -> Unit
    ) {
        this.savePlayRecordListener = savePlayRecordListener
    }

    private val TAG: String = "BaseVideoViewAdapter"

    /**
     * RoundedCorners takes its radius in pixels, so corners stay 8 px whatever the screen density.
     */
    val requestOptions: RequestOptions = RequestOptions()
        .transform(RoundedCorners(8))

    /**
     * The same ExoPlayer instance is returned by PlayerViewHelper for every adapter, so pausing or
     * stopping here affects any other view holding it.
     */
    open val player: ExoPlayer = PlayerViewHelper.getExoPlayer()
    /**
     * These payload keys are compared by equality in checkPayloads.
     */
    val UPDATE_EPISODE_INFO = "update_episode_info"
    val UPDATE_EPISODE_INDEX = "update_episode_index"
    val UPDATE_PROGRESS_BAR = "update_progress_bar"
    val UPDATE_RE_START_PLAYER = "update_restart_player"

    // 当前view position
    var _playerView: PlayerView? = null
    /**
     * -1 means no current item, and both tickers and setEpisodeDetailInfo skip their work in that
     * case.
     */
    var _playerViewIndex = -1
    /**
     * While true, neither ticker rebinds or reports, so a drag on the seek bar is not overwritten
     * mid-gesture.
     */
    var _isTrackingTouch: Boolean = false

    /**
     * The handler runs on the main looper because the tickers read the player and notify the
     * adapter, and both of these must happen on the main thread.
     */
    private var handler: Handler = Handler(Looper.getMainLooper())

    /**
     * Holds only published episodes and is the adapter's data set.
     */
    val episodes = mutableListOf<Episodes>()

    // Reports the play record every 5 seconds while playing
    private var savePlayRecordRunnable: Runnable = object : Runnable {
        override fun run() {
            "-----savePlayRecordRunnable run----".log(TAG)
            // Reports only while audio/video is actually playing, so paused or buffering time is
            // never sent.
            if (player.isPlaying && !_isTrackingTouch && _playerViewIndex != -1){
                postSavePlayRecord()
            }
            "savePlayRecordRunnable".log(TAG)
            // Reschedules itself whether or not it reported, so it runs until
            // removeSavePlayRecordRunnable; each start call adds another chain, and one
            // removeCallbacks call clears all pending posts of this runnable.
            handler.postDelayed(this, 5_000)
        }
    }

    // Refreshes the progress bar of the current item every second
    private var updateProgressBarRunnable: Runnable = object : Runnable {
        override fun run() {
            if (player.playbackState == Player.STATE_READY && _playerViewIndex != -1 && !_isTrackingTouch) {
                // A range of one item with a payload triggers a partial bind, which lets the
                // holder update only its progress views.
                notifyItemRangeChanged(_playerViewIndex, 1, UPDATE_PROGRESS_BAR)
            }
            handler.postDelayed(this, 1000L)
        }
    }

    fun startSavePlayRecordRunnable(){
        "startSavePlayRecordRunnable".log(TAG)
        // Posts immediately, so the first report check happens now rather than after five seconds.
        handler.post(savePlayRecordRunnable)
    }

    fun removeSavePlayRecordRunnable(){
        "removeSavePlayRecordRunnable".log(TAG)
        handler.removeCallbacks(savePlayRecordRunnable)
    }

    fun startUpdateProgressBar(){
        handler.post(updateProgressBarRunnable)
    }

    fun removeUpdateProgressBar() {
        handler.removeCallbacks(updateProgressBarRunnable)
    }

    val episodesDialog = EpisodesDialog()

    open fun setEpisodeList(episodes: List<Episodes>) {
        val publishedList = episodes.filter { it.isPublishedFlag }
        // The dialog receives the unfiltered list, unpublished episodes included, while the
        // adapter keeps only published ones.
        episodesDialog.setEpisodeList(episodes)
        // The old items are reported removed before the backing list changes, and the new ones
        // inserted after.
        notifyItemRangeRemoved(0, this.episodes.size)
        this.episodes.clear()
        this.episodes.addAll(publishedList)
        notifyItemRangeInserted(0, publishedList.size)
    }

    open fun getPublishedListSize(episodes: List<Episodes>): Int = episodes.count { it.isPublishedFlag }

    open fun setEpisodeDetailInfo(episodeInfo: EpisodeDetailInfo) {
        this.episodeInfo = episodeInfo
        logd("notifyItemRangeChanged =========setEpisodeDetailInfo ${_playerViewIndex}======", TAG)
        // Without a current item there is no bound view to refresh, and the info is picked up on
        // the next full bind.
        if (this._playerViewIndex != -1) {
            notifyItemRangeChanged(_playerViewIndex, 1, UPDATE_EPISODE_INFO)
        }
    }

    open fun releasePlay() {
        if (_playerView == null) return

        // The progress ticker is stopped here, but the play-record ticker keeps running until it
        // is removed separately.
        this.removeUpdateProgressBar()
        _playerView?.player?.pause()
        // The player is only detached and paused, not released, because the instance is shared.
        _playerView?.player = null

        logd("==================== releasePlay =======================", TAG)
    }

    fun startPlay(): Boolean {
        logd("_playerView == ${_playerView == null}", TAG)
        if (_playerView == null) return false

        _playerView?.player = player

        logd("_playerView.player == ${_playerView!!.player == null}", TAG)
        // Guards against the assignment not taking effect before the player is used.
        if (_playerView!!.player == null) return false

        // Util.handlePlayButtonAction prepares an idle player, seeks an ended one back to its
        // start and then plays it.
        return Util.handlePlayButtonAction(_playerView!!.player)
    }

    open fun stopPlay(): Boolean {
        logd("stopPlay", TAG)
        if (_playerView == null) {
            logd("stopPlay  _playerView==null", TAG)
            return false
        }

        // This local is the view's player, which shadows the adapter's shared player field.
        val player = _playerView!!.player
        if (player != null && player.isPlaying) {
            // 暂停
            val pause = Util.handlePlayPauseButtonAction(_playerView!!.player, true)
            logd("stopPlay  pause：$pause", TAG)
            return pause
        } else {
            // If nothing is playing, stop() is called instead, and the method returns true even
            // when no player is attached.
            _playerView?.player?.stop()
        }
        return true
    }

    @OptIn(UnstableApi::class)
    private fun updateProgress(events: Player.Events, player: Player) {
        if (events.containsAny(
                Player.EVENT_PLAYBACK_STATE_CHANGED,
                Player.EVENT_PLAY_WHEN_READY_CHANGED,
                Player.EVENT_IS_PLAYING_CHANGED,
                Player.EVENT_AVAILABLE_COMMANDS_CHANGED,
            )
        ) {
            val currentPosition = player.currentPosition
            val newPosition = Util.getStringForTime(formatBuilder, formatter, currentPosition)
            logd("updateSeek time:$newPosition")
            val newProgress = (currentPosition * 100 / player.getDuration()).toInt()
            logd("progress $newProgress")
        }
    }

    /**
     * One buffer is reused by the formatter, so formatting must happen on a single thread.
     */
    private val formatBuilder = StringBuilder()
    private val formatter: Formatter = Formatter(formatBuilder, Locale.getDefault())
    /**
     * Returns true if any payload equals the key, and false for an empty list, which RecyclerView
     * sends for a full bind.
     */
    fun checkPayloads(updateContent: String, payloads: List<Any>): Boolean {
        payloads.forEach { payload ->
            if (payload == updateContent) return true
        }
        return false
    }

    /**
     * Query is JSON, URL-encoded, then Base64 on one line.
     */
    fun getPlayShareUrl(albumId: String) =
        "https://www.videoapp.example/player/${
            JSONObject().apply {
                put("album_id", albumId)
            }.let { URLEncoder.encode(it.toString(), Charsets.UTF_8.name()) }.toByteArray()
                .let { Base64.encodeToString(it, Base64.NO_WRAP) }
        }".also { "getPlayShareUrl $it".log(TAG) }

    /**
     * 125_000 ms becomes 125 s, then 2 min and 5 s, giving "02:05"; minutes are not capped at 59,
     * so 3_600_000 ms gives "60:00".
     */
    fun convertMillisecondsToTimeFormat(milliseconds: Long): String {
        // Convert milliseconds to seconds
        val seconds = milliseconds / 1000

        // Get the minutes and remaining seconds
        val minutes = seconds / 60
        val remainingSeconds = seconds % 60

        // Format the time as MM:SS
        return "%02d:%02d".format(minutes, remainingSeconds)
    }

    fun postSavePlayRecord() {
        val player = player
        val durationBySecond = player.getDurationBySecond()
        // 当前播放进度 seconds_played
        val currentPositionBySecond =  player.getCurrentPositionBySecond().takeIf { it.toInt() != 0 } ?: 1L
        val albumId = getAlbumId()
        val serialNumber = getSerialNumber()
        // This skips the report when the duration is unknown, because ExoPlayer's unset duration
        // is negative and so is smaller than the position.
        if (albumId != null && serialNumber != null && currentPositionBySecond <= durationBySecond) {
            savePlayRecordListener?.invoke(albumId, serialNumber, currentPositionBySecond, durationBySecond)
        }
    }

    open fun getAlbumId() : Int? {
        val episodeInfo = episodeInfo ?: return null
        return episodeInfo.info?.albumId
    }

    open fun getSerialNumber(): Int? {
        if (episodes.isEmpty()) return null
        // This relies on _playerViewIndex being a valid index into episodes, which the play-record
        // ticker checks before calling.
        return episodes[_playerViewIndex].serialNumber
    }

    /**
     * Integer division truncates, so 1_999 ms gives 1 s.
     */
    fun Player.getCurrentPositionBySecond(): Long = this.currentPosition / 1000

    fun Player.getDurationBySecond(): Long = this.getDuration() / 1000

    /**
     * Java cannot call the extension form of this function on a Player, so this plain function
     * takes the player as an argument instead.
     */
    @JvmName("durationBySecond") fun getDurationBySecond(player: Player): Long = player.getDurationBySecond()

    fun dismissEpisodesDialog(){
        // Dismissing only when visible avoids calling dismiss on a dialog that is not showing.
        if (episodesDialog.isVisible) episodesDialog.dismiss()
    }

    // Always logs with this adapter's TAG
    fun String.log(tag: String = "BaseVideoViewAdapter") {
        logd(this, TAG)
    }

    @JvmName("logMessage") fun log(msg: String, tag: String = "BaseVideoViewAdapter") = msg.log(tag)

    /**
     * INVISIBLE keeps the view's layout space, while hideView's GONE removes it from layout.
     */
    fun View.invisible() {
        this.visibility = View.INVISIBLE
    }

    fun View.hideView() {
        this.visibility = View.GONE
    }

    fun View.showView() {
        this.visibility = View.VISIBLE
    }

    /**
     * These plain functions wrap the View extension functions so that Java callers can use them.
     */
    @JvmName("invisibleView") fun invisible(view: View) = view.invisible()

    @JvmName("hideViewOf") fun hideView(view: View) = view.hideView()

    @JvmName("showViewOf") fun showView(view: View) = view.showView()
}
