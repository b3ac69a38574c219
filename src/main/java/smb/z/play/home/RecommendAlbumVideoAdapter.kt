/*
 * Plays recommended albums in a list through one shared ExoPlayer, moving a single inflated
 * PlayerView layout into whichever row is playing. setRecommendAlbums fills albums, and
 * onBindViewHolder wires each row's title, buttons, share, seek bar and the once-only history
 * banner. addPlayView swaps the player's source to the chosen album, attaches the layout to that
 * row's frame and records the row in _playerViewIndex. Payload rebinds either refresh the seek bar
 * from the player or re-run addPlayView for a restart. The player listener looks up the holder or
 * album at _playerViewIndex when events arrive, so that index has to stay inside albums while
 * playback runs.
 */
package smb.z.play.home

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.annotation.OptIn
import androidx.fragment.app.FragmentActivity
import androidx.media3.common.AudioAttributes
import androidx.media3.common.DeviceInfo
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Metadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import androidx.media3.common.TrackSelectionParameters
import androidx.media3.common.Tracks
import androidx.media3.common.VideoSize
import androidx.media3.common.text.Cue
import androidx.media3.common.text.CueGroup
import androidx.media3.common.util.UnstableApi
import androidx.media3.common.util.Util
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import smb.z.base.application.BaseApplication
import smb.z.base.log.logd
import smb.z.base.util.ActivityManager
import smb.z.base.util.getString
import smb.z.base.util.ShareUtil
import smb.z.play.R
import smb.z.play.detail.EpisodeIntroductionActivity
import smb.z.play.detail.VideoDetailActivity
import smb.z.play.video.BaseVideoViewAdapter
import smb.z.play.video.CronetEngineUtil
import smb.z.play.video.VideoCache
import smb.z.play.video.loadUrl
import smb.z.widget.toast.showErrorToast

/**
 * Takes the hosting activity, used for Glide, gestures and sharing, and the RecyclerView it feeds,
 * so that holders can be looked up by adapter position.
 */
class RecommendAlbumVideoAdapter(override val context: FragmentActivity, val recyclerView: RecyclerView) :
    BaseVideoViewAdapter<RecommendVideoHolder>(context) {

    private val TAG = "RecommendAlbumVideoAdapter"
    private val layoutId = R.layout.item_recommend_play_video

    /**
     * One player serves every item in the list. It is built lazily on the application context, so
     * it is not tied to any one activity. Only the item at _playerViewIndex shows it.
     */
    private val recommendPlayer: ExoPlayer by lazy {
        // The default factory sends HTTP through the Cronet data source from CronetEngineUtil;
        // sources handed to setMediaSource, as addPlayView does, come with their own factory.
        ExoPlayer.Builder(BaseApplication.appCxt)
            .setMediaSourceFactory(
                DefaultMediaSourceFactory(BaseApplication.appCxt)
                    .setDataSourceFactory(CronetEngineUtil.getCronetDataSource())
            )
            .build()
    }

    /**
     * Backing list for every row; positions, _playerViewIndex and payload rebinds all index into
     * it, and it changes only through setRecommendAlbums.
     */
    private val albums: MutableList<RecommendAlbumInfo> = ArrayList()
    private var playEnd: ((position: Int) -> Unit)? = null
    /**
     * Last-watched entry given to setHistoryInfo; while it is null, row 0 shows no history banner.
     */
    private var _historyInfo: HistoryInfo? = null
    /**
     * Set on the first bind of row 0, so later rebinds of that row neither show the banner again
     * nor restart its timer.
     */
    private var _isShowHistoryTips = false
    /**
     * ANDed with the autoPlay argument of addPlayView; if false, a newly attached video is
     * prepared but waits with its play button visible.
     */
    var autoStartPlay = true

    /**
     * Serial number of the episode last loaded into the player, written by both paths of
     * addPlayView.
     */
    private var _serialNumber = 0
    /**
     * Episode label of the row most recently bound or given the player; setPlayVideoEpisodeText
     * writes to whichever row that is.
     */
    private var playVideoEpisode: TextView? = null

    /**
     * Inflated once by addPlayView and then moved between rows. A View can have only one parent,
     * so the frame that held it must be emptied, through setVideoHolderPlayerViewHide or
     * onViewRecycled, before it is added to another row.
     */
    private var _layout: ViewGroup? = null

    /**
     * Registered on the path of addPlayView that first builds the player view. Only the playing,
     * playback-state, error and first-frame callbacks have bodies; the rest are empty.
     */
    private val playerEventListener: Player.Listener = object : Player.Listener {
        override fun onCues(cueGroup: CueGroup) {
        }

        override fun onPositionDiscontinuity(reason: Int) {
        }

        override fun onCues(cues: MutableList<Cue>) {
        }

        override fun onPositionDiscontinuity(
            oldPosition: Player.PositionInfo,
            newPosition: Player.PositionInfo,
            reason: Int
        ) {
        }

        override fun onAudioAttributesChanged(audioAttributes: AudioAttributes) {
        }

        override fun onAudioSessionIdChanged(audioSessionId: Int) {
        }

        override fun onAvailableCommandsChanged(availableCommands: Player.Commands) {
        }

        override fun onDeviceInfoChanged(deviceInfo: DeviceInfo) {
        }

        override fun onDeviceVolumeChanged(volume: Int, muted: Boolean) {
        }

        override fun onEvents(player: Player, events: Player.Events) {
        }

        override fun onIsLoadingChanged(isLoading: Boolean) {
        }

        override fun onIsPlayingChanged(isPlaying: Boolean) {
            // Only the start of playback is handled; the holder is looked up at event time and is
            // null when the current row is not laid out.
            if (isPlaying) {
                val holder = getVideoHolder(_playerViewIndex) ?: run {
                    log("holder==null", TAG)
                    return
                }
                hideView(holder.videoPlayBtn)
            }
        }

        override fun onLoadingChanged(isLoading: Boolean) {
        }

        override fun onMaxSeekToPreviousPositionChanged(maxSeekToPreviousPositionMs: Long) {
        }

        override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
        }

        override fun onMediaMetadataChanged(mediaMetadata: MediaMetadata) {
        }

        override fun onMetadata(metadata: Metadata) {
        }

        override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
        }

        override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
        }

        override fun onPlaybackStateChanged(playbackState: Int) {
            // A negative result from getDurationBySecond stops here, so that end of playback does
            // not open the detail screen.
            if (playbackState == Player.STATE_ENDED) {
                logd("播放完毕playerViewIndex ${_playerViewIndex} playbackState $playbackState", TAG)
                if (getDurationBySecond(recommendPlayer) < 0) {
                    return
                }
                // This runs when playback ends on its own. It passes isRecommendPlayEnd = true, so
                // the detail screen receives event_type 1. The index must still be within
                // albums, so the list must not have been replaced with a shorter one while
                // playing.
                goVideoDetailActivity(albums[_playerViewIndex].albumId, true)
            }
        }

        override fun onPlaybackSuppressionReasonChanged(playbackSuppressionReason: Int) {
        }

        override fun onPlayerError(error: PlaybackException) {
            logd("===========onPlayerError $error ==========}", TAG)
            // Every playback error leads to the no-network toast plus the retry overlay on the
            // current row.
            showPlayErrorRefresh()
        }

        override fun onPlayerErrorChanged(error: PlaybackException?) {
        }

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        }

        override fun onPlaylistMetadataChanged(mediaMetadata: MediaMetadata) {
        }

        override fun onRenderedFirstFrame() {
            // postSavePlayRecord runs once the first video frame of the loaded item has been
            // drawn.
            postSavePlayRecord()
        }

        override fun onRepeatModeChanged(repeatMode: Int) {
        }

        override fun onSeekBackIncrementChanged(seekBackIncrementMs: Long) {
        }

        override fun onSeekForwardIncrementChanged(seekForwardIncrementMs: Long) {
        }

        override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {
        }

        override fun onSkipSilenceEnabledChanged(skipSilenceEnabled: Boolean) {
        }

        override fun onSurfaceSizeChanged(width: Int, height: Int) {
        }

        override fun onTimelineChanged(timeline: Timeline, reason: Int) {
        }

        override fun onTrackSelectionParametersChanged(parameters: TrackSelectionParameters) {
        }

        override fun onTracksChanged(tracks: Tracks) {
        }

        override fun onVideoSizeChanged(videoSize: VideoSize) {
        }

        override fun onVolumeChanged(volume: Float) {
        }
    }

    /**
     * Main-thread handler that hides the history banner 3000 ms after it appears.
     */
    private val hideHistoryHandle = Handler(Looper.getMainLooper())

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecommendVideoHolder {
        // All rows share one layout, so viewType is ignored.
        val itemView: View = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        return RecommendVideoHolder(itemView)
    }

    override fun onViewRecycled(holder: RecommendVideoHolder) {
        super.onViewRecycled(holder)
        // Emptying the frame detaches the shared _layout if this row held it, so addPlayView can
        // later add it to another row.
        holder.homePlayerViewFrameLayout.removeAllViews()
    }

    override fun onBindViewHolder(holder: RecommendVideoHolder, position: Int) {
        logd("onBindViewHolder", TAG)
        holder.itemView.tag = position
        val episodeInfo = albums[position]
        val videoCover = episodeInfo.albumInfo.cover
        // Glide is skipped when the cover URL is empty.
        if (videoCover.isNotEmpty()) {
            Glide.with(context)
                .loadUrl(videoCover)
                .apply(requestOptions)
                .into(holder.playVideoImg)
        }
        holder.playVideoTitle.apply {
            text = episodeInfo.albumInfo.title
            setOnClickListener {
                logd("playVideoTitle stop", TAG)
                // Playback is paused or stopped first, then the introduction screen is started
                // from ActivityManager.topActivity rather than from the adapter's context.
                stopPlay()
                ActivityManager.topActivity.apply {
                    startActivity(
                        Intent(
                            this,
                            EpisodeIntroductionActivity::class.java
                        ).putExtra("albumId", episodeInfo.albumId.toString())
                    )
                }
            }
        }
        setEpisodeSerialNumber(holder, position)

        //  播放按钮
        holder.videoPlayBtn.setOnClickListener {
            // startPlay belongs to the base adapter; only when it returns true is
            // setUserControlPlay set false and the button hidden.
            if (startPlay()) {
                setUserControlPlay(false)
                holder.videoPlayBtn.visibility = View.GONE
            }
        }

        // 剧集当前位置
        playVideoEpisode = holder.playVideoEpisode
        // 剧集列表
        holder.playVideoList.setOnClickListener {
            logd("playVideoList stop", TAG)
            stopPlay()
            ActivityManager.topActivity.apply {
                // event_type 2 marks the episode-list entry, against 1 for the automatic
                // end-of-play jump in goVideoDetailActivity and none for the watch-full and
                // history buttons.
                startActivity(
                    Intent(
                        this,
                        VideoDetailActivity::class.java
                    ).putExtra("episode_id", episodeInfo.albumId.toString())
                        .putExtra("event_type", 2)
                )
            }
        }
        // 观看全剧
        holder.playWatchTheFull.run {
            // The watch_the_full string is filled with the album's episode count.
            text = String.format(getString(R.string.watch_the_full), episodeInfo.albumInfo.episodes)
            setOnClickListener {
                logd("playWatchTheFull stop", TAG)
                stopPlay()
                goVideoDetailActivity(episodeInfo.albumId)
            }
        }

        // 分享按钮
        holder.playVideoShare.setOnClickListener {
            val shareUrl = getPlayShareUrl(episodeInfo.albumId.toString())
            log("playVideoShare url $shareUrl")
            ShareUtil.share(context, shareUrl)
        }

        // 拖动条控制
        holder.playSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Only drags update the time label; progress is in milliseconds because the
                // payload bind sets the bar's max to the player's duration.
                if (_isTrackingTouch && seekBar != null) {
                    val progress = seekBar.progress
                    val timeline = convertMillisecondsToTimeFormat(progress.toLong())
                    val duration = convertMillisecondsToTimeFormat(player.duration)
                    holder.playTimeLine.text = "$timeline / $duration"
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                log("onStartTrackingTouch ${seekBar?.progress}")
                // The bar grows while dragged: its height is doubled here and halved on release,
                // so the two calls stay paired; 3 px becomes 6 and returns to 3, since the doubled
                // value is always even.
                _isTrackingTouch = true
                seekBar?.run {
                    layoutParams = layoutParams.apply {
                        height *= 2
                    }
                    requestLayout()
                }
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                log("onStopTrackingTouch ${seekBar?.progress}")
                _isTrackingTouch = false
                seekBar?.run {
                    // The bar position is already in milliseconds and goes straight to seekTo, and
                    // playback resumes even if it was paused before the drag.
                    val progress = seekBar.progress.toLong()
                    holder.videoPlayBtn.visibility = View.GONE
                    recommendPlayer.apply {
                        seekTo(progress)
                        play()
                    }
                }
                seekBar?.run {
                    layoutParams = layoutParams.apply {
                        height /= 2
                    }
                    requestLayout()
                }
            }
        })

        // 播放记录
        showHistoryLayout(holder, position)

        // Returning false lets the touch continue to other handlers; this listener only logs.
        holder.homePlayerViewFrameLayout.setOnTouchListener { v, event ->
            log("homePlayerViewFrameLayout touch", TAG)
            false
        }
    }

    override fun onBindViewHolder(holder: RecommendVideoHolder, position: Int, payloads: MutableList<Any>) {
        // With no payload a full bind runs; otherwise only the part named by the payload is
        // refreshed.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            if (checkPayloads(UPDATE_PROGRESS_BAR, payloads)) {
                // Duration is read only once the player is ready, as before that ExoPlayer may
                // report C.TIME_UNSET. For a 125000 ms item at 30000 ms, max becomes 125000 and
                // progress 30000.
                if (recommendPlayer.playbackState == Player.STATE_READY) {
                    val totalDuration = recommendPlayer.getDuration()
                    val progress = recommendPlayer.currentPosition.toInt()
                    val bufferedPosition = recommendPlayer.bufferedPosition.toInt()
                    holder.playSeekBar.run {
                        max = totalDuration.toInt()
                        setProgress(progress)
                        secondaryProgress = bufferedPosition
                    }
                }
            } else if (checkPayloads(UPDATE_RE_START_PLAYER, payloads)) {
                // UPDATE_RE_START_PLAYER, posted by reStartPlay, reattaches the player to this row
                // and reloads its album.
                addPlayView(holder, position, true)
            }
            // The serial label is refreshed for either payload.
            setEpisodeSerialNumber(holder, position)

        }
    }

    /**
     * Unlike setPlayVideoEpisodeText, this writes to the holder passed in, using that row's own
     * album.
     */
    private fun setEpisodeSerialNumber(holder: RecommendVideoHolder, position: Int) {
        val episodeInfo = albums[position]
        holder.playVideoEpisode.text =
            String.format(getString(R.string.series_number), episodeInfo.serialNumber.toString())
    }

    private fun setPlayVideoEpisodeText(episode: String) {
        val videoEpisode = String.format(getString(R.string.series_number), episode)
        playVideoEpisode?.text = videoEpisode
    }

    /**
     * Hands the shared player to the base adapter; the seek bar label also reads the duration
     * through it.
     */
    override val player: ExoPlayer
        get() = recommendPlayer

    /**
     * Both getters read the album at _playerViewIndex, so that index must lie within albums; since
     * albumId and serialNumber are plain Int here, neither returns null.
     */
    override fun getAlbumId(): Int? {
        return albums[_playerViewIndex].albumId
    }

    override fun getSerialNumber(): Int? {
        return albums[_playerViewIndex].serialNumber
    }

    override fun getItemCount(): Int {
        return albums.size
    }

    /**
     * event_type 1 is added only for the automatic end-of-play jump, and episode_id carries the
     * album id as a string.
     */
    private fun goVideoDetailActivity(albumId: Int, isRecommendPlayEnd: Boolean = false) {
        val topActivity = ActivityManager.topActivity
        val intent = Intent(topActivity, VideoDetailActivity::class.java)
        if (isRecommendPlayEnd) {
            intent.putExtra("event_type", 1)
        }
        topActivity.startActivity(intent.putExtra("episode_id", albumId.toString()))
    }

    /**
     * Feeds a GestureDetector from the PlayerView's touches: a confirmed single tap toggles pause
     * and play, and a long press plays at 2x until the finger lifts.
     */
    private fun initGestureClick(videoHolder: RecommendVideoHolder, playerView: PlayerView?) {
        val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                logd(" // 处理单击事件 ", TAG)
                // While playing, a tap sets setUserControlPlay true and shows the play button only
                // when stopPlay reports success; otherwise the tap resumes playback.
                if (playerView?.player?.isPlaying == true) {
                    setUserControlPlay(true)
                    val stopPlay = stopPlay()
                    logd("stopPlay $stopPlay", TAG)
                    if (stopPlay) {
                        videoHolder.videoPlayBtn.visibility = View.VISIBLE
                    }
                    return true
                }
                setUserControlPlay(false)
                playerView?.player?.play()
                videoHolder.videoPlayBtn.visibility = View.GONE
                return true
            }

            override fun onLongPress(e: MotionEvent) {
                logd("// 处理长按事件 ${e.action}", TAG)
                // The speed-up only applies once the player is ready; the reset to 1.0 lives in
                // the touch listener below.
                if (recommendPlayer.playbackState == Player.STATE_READY) {
                    recommendPlayer.play()
                    recommendPlayer.setPlaybackSpeed(2.0f)
                    videoHolder.videoPlayBtn.visibility = View.GONE
                }
            }
        })
        // Every touch is consumed by returning true, which is why the detector is fed here; any
        // touch also hides the history banner.
        playerView?.setOnTouchListener { view, event ->
            hideView(videoHolder.recommendHistoryLayout)
            // Restore normal speed when a long press ends
            if (!gestureDetector.onTouchEvent(event) && event.action == MotionEvent.ACTION_UP) {
                logd("ACTION_UP ", TAG)
                recommendPlayer.setPlaybackSpeed(1.0f)
            }
            true
        }
    }

    /**
     * The flag is set before the null check, so the first bind of row 0 uses up the single showing
     * even when _historyInfo is still null; setHistoryInfo must come before that bind.
     */
    private fun showHistoryLayout(holder: RecommendVideoHolder, position: Int) {
        if (position != 0 || _isShowHistoryTips) return
        _isShowHistoryTips = true
        _historyInfo?.run {
            val videoCover = albumInfo.cover
            val videoTitle = albumInfo.title
            Glide.with(context)
                .loadUrl(videoCover)
                .into(holder.playHistoryVideoImg)
            holder.recommendHistoryLayout.let {
                showView(it)
                holder.playHistoryVideoTitle.text = videoTitle
                holder.playHistoryVideoEpisode.text =
                    String.format(getString(R.string.series_number), serialNumber.toString())
                holder.playHistoryVideoClose.setOnClickListener {
                    hideView(holder.recommendHistoryLayout)
                }
                holder.playHistoryVideoContinue.setOnClickListener {
                    hideView(holder.recommendHistoryLayout)
                    // Continue opens the detail screen for the history album, with no event_type.
                    ActivityManager.topActivity.run {
                        startActivity(
                            Intent(this, VideoDetailActivity::class.java)
                                .putExtra("episode_id", albumId.toString())
                        )
                    }
                }
            }

            holder.recommendHistoryLayout.let {
                val guideRunnable = Runnable {
                    hideView(holder.recommendHistoryLayout)
                }
                // The banner hides itself 3000 ms after appearing, unless a touch or the close
                // button hides it sooner.
                hideHistoryHandle.postDelayed(guideRunnable, 3000)
            }
        }
    }

    /**
     * 播放失败刷新.
     **/
    private fun showPlayErrorRefresh() {
        // The toast appears even when the current row is not laid out; only the overlay needs its
        // holder.
        showErrorToast(getString(R.string.no_network))
        val holder = getVideoHolder(_playerViewIndex) ?: return
        showView(holder.playErrorRefresh)
        // Retry calls the base startPlay and hides the overlay whatever it returns.
        holder.playRefreshTv.setOnClickListener {
            startPlay()
            hideView(holder.playErrorRefresh)
        }
    }

    private fun startPlay(player: Player?): Boolean {
        if (player == null) {
            return false
        }
        player.play()
        return true
    }

    /**
     * Loads the album at position into the shared player and moves the player view into that row.
     * The first call inflates _layout, registers the listener and installs gestures; later calls
     * reuse the view. Both paths seek to getPlayProgressTime and set playWhenReady to
     * autoStartPlay && autoPlay, so autoStartPlay true and autoPlay false leaves the row paused
     * with its play button shown.
     */
    @OptIn(UnstableApi::class)
    fun addPlayView(videoHolder: RecommendVideoHolder?, position: Int, autoPlay: Boolean = true) {
        // A null holder, as for a row that is not laid out, leaves everything unchanged.
        videoHolder ?: return
        playVideoEpisode = videoHolder.playVideoEpisode
        // Emptying the target frame first keeps the layout from being added to the same row twice.
        videoHolder.homePlayerViewFrameLayout.removeAllViews()
        if (_playerView == null) {
            // 播放视图没有初始化
            _layout = LayoutInflater.from(context).inflate(R.layout.recommend_player_view, null) as ViewGroup
            _playerView = _layout!!.findViewById<PlayerView>(R.id.recommend_player_view)
            val episodeInfo = albums[position]
            val url = episodeInfo.url
            val mediaItem = MediaItem.fromUri(url)
            log("addPlayView ====createPlay url: $url  ${recommendPlayer.mediaItemCount} =========", TAG)
            // VideoCache supplies the factory for this URL, so the source does not use the
            // player's Cronet default.
            val mediaSource = VideoCache.getMediaSourceFactory(url)
                .createMediaSource(mediaItem)
            if (recommendPlayer.mediaItemCount > 0) {
                recommendPlayer.clearMediaItems()
            }
            recommendPlayer.setMediaSource(mediaSource)
            _serialNumber = episodeInfo.serialNumber
            setPlayVideoEpisodeText(episodeInfo.serialNumber.toString())
            addPlayerEventListener()
            log("======_serialNumber: $_serialNumber", TAG)
            // Without a URL the method returns before the player view is given the player or added
            // to the row, and _playerViewIndex keeps its old value.
            if (!url.isNullOrEmpty()) {
                if (position != _playerViewIndex || _playerView == null) {
                    _playerView?.player = recommendPlayer
                    _playerView?.visibility = View.VISIBLE
                    recommendPlayer.apply {
                        // Here prepare comes before seekTo, while the reuse path seeks first;
                        // either way playback starts from the album's saved progress.
                        prepare()
                        seekTo(episodeInfo.getPlayProgressTime())
                        playWhenReady = autoStartPlay && autoPlay
                        if (autoStartPlay && autoPlay) {
                            hideView(videoHolder.videoPlayBtn)
                        } else {
                            showView(videoHolder.videoPlayBtn)
                        }
                    }
                    _playerViewIndex = position
                } else {
                    // 继续播放
                    log("================ continue  play=====: $position", TAG)
                    return
                }
            } else {
                log("======Play ur is empty!! position: $position", TAG)
                return
            }

            initGestureClick(videoHolder, _playerView)
        } else {
            // The view already exists, so only the source, the episode label, the player binding
            // and the gestures are renewed.
            val episodeInfo = albums[position]
            val url = episodeInfo.url
            val mediaItem = MediaItem.fromUri(url)

            logd("22addPlayView position $position ====createPlay url: $url  ${recommendPlayer.mediaItemCount} ===", TAG)
            val mediaSource = VideoCache.getMediaSourceFactory(url)
                .createMediaSource(mediaItem)
            if (recommendPlayer.mediaItemCount > 0) {
                recommendPlayer.clearMediaItems()
            }
            recommendPlayer.setMediaSource(mediaSource)
            _serialNumber = episodeInfo.serialNumber
            setPlayVideoEpisodeText(episodeInfo.serialNumber.toString())
            _playerView?.player = recommendPlayer
            _playerView?.visibility = View.VISIBLE
            recommendPlayer.apply {
                seekTo(episodeInfo.getPlayProgressTime())
                prepare()
                log("22 //准备完成就开始播放 ${isUserControlPlay()}", TAG)
                playWhenReady = autoStartPlay && autoPlay
                if (autoStartPlay && autoPlay) {
                    hideView(videoHolder.videoPlayBtn)
                } else {
                    showView(videoHolder.videoPlayBtn)
                }
            }
            // setOnTouchListener replaces any earlier listener, so repeated calls leave a single
            // detector on the view.
            initGestureClick(videoHolder, _playerView)
        }
        // 设置播放位置
        _playerViewIndex = position
        // 将播放视图添加到容器中展示出来
        videoHolder.homePlayerViewFrameLayout.addView(_layout)
    }

    fun playEnded(playEnd: (position: Int) -> Unit) {
        this.playEnd = playEnd
    }

    /**
     * Add and remove use the same playerEventListener instance, so removal undoes the registration
     * made in addPlayView.
     */
    fun addPlayerEventListener() {
        recommendPlayer.addListener(playerEventListener)
    }

    fun removePlayerEventListener() {
        recommendPlayer.removeListener(playerEventListener)
    }

    /**
     * Empties the frame at oldPosition so _layout can be added to a new row; nothing happens when
     * that row has no laid-out holder.
     */
    fun setVideoHolderPlayerViewHide(oldPosition: Int) {
        val holder = recyclerView.findViewHolderForAdapterPosition(oldPosition)
        if (holder is RecommendVideoHolder) {
            logd("setVideoHolderPlayerViewHide $oldPosition", TAG)
            holder.homePlayerViewFrameLayout.removeAllViews()
        }
    }

    /**
     * Must be called before row 0 is first bound for the banner to appear.
     */
    fun setHistoryInfo(historyInfo: HistoryInfo?) {
        this._historyInfo = historyInfo
    }

    /**
     * @param albums
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setRecommendAlbums(albums: List<RecommendAlbumInfo>) {
        // The list is replaced wholesale. _playerViewIndex is not reset, so it may point past
        // the new end.
        this.albums.clear()
        this.albums.addAll(albums)
        // Rebinds every visible row, which also resets playVideoEpisode to the last row bound.
        notifyDataSetChanged()
    }

    /**
     * Pauses the player if it is playing, otherwise stops it.
     */
    override fun stopPlay(): Boolean {
        logd("stopPlay", TAG)
        // Without a player view nothing has been played, so false is returned.
        if (_playerView == null) {
            logd("stopPlay  _playerView==null", TAG)
            return false
        }
        if (_playerView?.player?.isPlaying == true) {
            // For a playing player this pauses it, and returns false when the player lacks the
            // play/pause command.
            val stopped = Util.handlePlayPauseButtonAction(_playerView!!.player, true)
            logd("stopPlay  pause：$stopped", TAG)
            return stopped
        }
        // A player that is not playing is stopped, moving it to STATE_IDLE with its media kept; it
        // must be prepared again before playing, which addPlayView does.
        _playerView?.player?.stop()
        return true
    }

    /**
     * 重启播放
     */
    fun reStartPlay(): Boolean {
        // Returns false only when no player view exists yet; the inner return gives true once the
        // rebind is requested.
        return _playerView?.run {
            logd("=================reStartPlay================== ${player == null}", TAG)
            // The rebind is asynchronous: the player is reattached only when the current row is
            // bound with this payload, not before this method returns.
            notifyItemRangeChanged(_playerViewIndex, 1, UPDATE_RE_START_PLAYER)
            return true
        } ?: false
    }

    /**
     * Returns the holder bound at the given adapter position, if any.
     */
    fun getVideoHolder(position: Int): RecommendVideoHolder? {
        // findViewHolderForAdapterPosition gives null for positions that are not currently laid
        // out.
        val holder = recyclerView.findViewHolderForAdapterPosition(position)
        return if (holder is RecommendVideoHolder) holder else null
    }

}
