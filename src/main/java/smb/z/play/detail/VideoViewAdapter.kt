/*
 * Binds each episode in episodes to a list item and moves one shared PlayerView, driven by the
 * base class's single player, into whichever item is active. addPlayView inflates that view on
 * first use and loads the episode itself; later calls reload through setPlayInfo, and every attach
 * replaces the player listener and touch gestures for the new holder. Locked episodes are gated by
 * comparing the stored diamond count with the price: too few shows the unlock panel and purchase
 * dialog, enough hands off to the unlock callback, and setUnlockEpisodeInfo later swaps in the
 * unlocked url and plays it. Episode changes and progress arrive as notifyItemChanged payloads
 * that the partial bind turns into text, seek bar and panel updates, with the adapter-wide
 * full-screen flag reapplied each time. The host supplies behaviour through
 * setEpisodeUnlockListener, setPlaySelectEpisode and playEnded, which receive positions to unlock,
 * select or advance to.
 */
package smb.z.play.detail

import android.util.Log
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.annotation.OptIn
import androidx.fragment.app.FragmentActivity
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import smb.z.base.data.AppToken
import smb.z.base.data.UserInfoDataStore
import smb.z.base.log.logd
import smb.z.base.util.ActivityManager
import smb.z.base.util.ShareUtil
import smb.z.base.util.getString
import smb.z.play.R
import smb.z.play.detail.bean.Episodes
import smb.z.play.detail.dialog.LoadingDialog
import smb.z.play.detail.dialog.SkuDialog
import smb.z.play.video.BaseVideoViewAdapter
import smb.z.play.video.VideoCache
import smb.z.widget.toast.showErrorToast

/**
 * recyclerView is kept so that holders can be looked up by adapter position, which is how the
 * active item is reached from player callbacks and dialogs.
 */
class VideoViewAdapter(
        override val context: FragmentActivity,
        val recyclerView: RecyclerView,
) : BaseVideoViewAdapter<VideoViewAdapterHolder>(context) {
    private val TAG = "VideoViewAdapter"
    /**
     * One flag for the whole adapter, not per item: every full and partial bind reapplies it, so
     * recycled items pick up the current mode.
     */
    private var isFullScreen = false
    private val skuDialog = SkuDialog()
    private var layout: ViewGroup? = null
    /**
     * Invoked with the position, album id and serial number as strings, both when the user taps
     * unlock and automatically when a locked episode is affordable.
     */
    private var episodeUnlockListener: ((position: Int, albumId: String, serialNumber: String) -> Unit)? = null
    private var selectEpisode: ((position: Int) -> Unit)? = null
    /**
     * Kept so the previous listener can be removed before a new one is added to the shared player;
     * without that, each attach would stack another listener.
     */
    private var playerListener: Player.Listener? = null
    /**
     * Written by setPlayVideoEpisodeText and read by the partial bind and the episodes dialog.
     */
    private var serialNumber: Int = 0;//当前播放集数编号
    /**
     * Receives a target position: the next index when an episode ends, or one less than the
     * current index when the unlock panel is closed.
     */
    private var playEnd: ((position: Int) -> Unit)? = null
    private var loadingDialog: LoadingDialog? = null
    private val layoutId = R.layout.play_item_video_layout;

    // 创建 RecyclerView.ViewHolder 对象
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewAdapterHolder {
        val inflater = LayoutInflater.from(parent.context)
        val itemView = inflater.inflate(layoutId, parent, false)
        return VideoViewAdapterHolder(itemView)
    }


    override fun onViewRecycled(holder: VideoViewAdapterHolder) {
        super.onViewRecycled(holder)
    }

    /**
     * With no payloads the work goes to the superclass; otherwise only the branch for the first
     * matching payload kind runs, and the full-screen state is reapplied after every partial
     * update.
     */
    override fun onBindViewHolder(holder: VideoViewAdapterHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // 局部刷新
            if (checkPayloads(UPDATE_EPISODE_INDEX, payloads) || checkPayloads(UPDATE_EPISODE_INFO, payloads)) {
                if (episodeInfo != null) {
                    setEpisodeDetailInfo(holder)
                }
                // Uses serialNumber from setPlayVideoEpisodeText, so this overwrites the
                // playNode-based text that setEpisodeDetailInfo just wrote.
                val next = getString(R.string.play_next)
                val format = String.format(next, serialNumber.toString())
                holder.playEpisodeTv.text = format
                holder.playFullScreenTitleTv.text = format
                val item = episodes[position]
                // The panel shows only when locked and diamonds are strictly below the price:
                // price 60 with 50 diamonds shows it, with 60 diamonds it is hidden.
                if (item.isLockFlag) {
                    if (UserInfoDataStore.getDiamondCountSynchronous(context) < item.price) {
                        holder.playUnlockPanel.visibility = View.VISIBLE
                    } else {
                        holder.playUnlockPanel.visibility = View.GONE
                    }
                } else {
                    holder.playUnlockPanel.visibility = View.GONE
                }

            } else if (checkPayloads(UPDATE_PROGRESS_BAR, payloads)) {
                // Only updates in STATE_READY, when duration is known; millisecond values are cast
                // to Int, which holds durations up to about 24 days.
                val playbackState = player.playbackState
                if (playbackState == Player.STATE_READY) {
                    val duration = player.duration
                    val currentProgress: Int = player.currentPosition.toInt()
                    val secondaryProgress: Int = player.bufferedPosition.toInt()
                    holder.playSeekBar.max = duration.toInt()
                    holder.playSeekBar.progress = currentProgress
                    holder.playSeekBar.secondaryProgress = secondaryProgress
                }
            } else {
                // Any other payload reruns the lock check, which can show the unlock panel and
                // purchase dialog or trigger the unlock callback.
                val item = episodes[position]
                logd("局部更新 $payloads $position ${item.isLockFlag}", TAG)
                isNeedLock(holder, position, item)
            }

            if (isFullScreen) {
                showFullScreen(holder)
            } else {
                hideFullScreen(holder)
            }
        }
    }

    /**
     * Wires every per-item click and seek listener; the item view's tag stores the bound position.
     */
    override fun onBindViewHolder(holder: VideoViewAdapterHolder, position: Int) {
        logd("===============onBindViewHolder==============", TAG)
        holder.itemView.tag = position
        setEpisodeDetailInfo(holder)
        if (isFullScreen) {
            hideView(holder.playFullScreenTitleTv)
        }
        holder.videoPlayBtn.setOnClickListener {
            // The play button hides only when startPlay reports success, and the user-paused flag
            // is cleared so later prepares start playing on their own.
            if (startPlay()) {
                setUserControlPlay(false)
                holder.videoPlayBtn.visibility = View.GONE
                if (isFullScreen) {
                    getVideoHolder(_playerViewIndex)?.let {
                        it.playFullScreenTitleTv?.let { it1 -> hideView(it1) }
                    }
                }
            }
        }
        holder.playVideoList.setOnClickListener { showPlayShowEpisodePanel() }
        holder.playShowEpisodePanel.text = String.format(getString(R.string.play_episodes), episodeInfo?.info?.episodes)
        holder.playShowEpisodePanel.setOnClickListener { showPlayShowEpisodePanel() }
        holder.playVideoShare.setOnClickListener {
            if (episodeInfo == null) return@setOnClickListener
            ShareUtil.share(context, getPlayShareUrl(episodeInfo!!.info.albumId.toString()))
        }
        setPlayUnlockView(holder, position)
        holder.playSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // The time label changes only while the user drags, so it shows the dragged thumb
                // position rather than the playing position.
                if (_isTrackingTouch) {
                    seekBar?.let {
                        val progress: Long = it.progress.toLong()
                        val currentTime = convertMillisecondsToTimeFormat(progress)
                        val totalTime = convertMillisecondsToTimeFormat(player.duration)
                        holder.playTimeLine.text = "$currentTime / $totalTime"
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                log("onStartTrackingTouch " + seekBar?.progress)
                _isTrackingTouch = true
                showView(holder.playTimeLine)
            }

            // Progress is in milliseconds because the partial bind sets max to the duration, so it
            // seeks straight to that time and resumes playback even if it was paused.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                log("onStopTrackingTouch " + seekBar?.progress)
                _isTrackingTouch = false
                // 设置播放位置
                seekBar?.let {
                    val progress: Long = it.progress.toLong()
                    player.seekTo(progress)
                    player.play()
                }
                hideView(holder.playTimeLine)
            }
        })
        // Full screen is entered from this icon and left only by tapping the full-screen title,
        // which becomes visible in full screen when the user pauses.
        holder.playFullScreenIv.setOnClickListener {
            isFullScreen = true
            showFullScreen(holder)
        }
        holder.playFullScreenTitleTv.setOnClickListener {
            if (isFullScreen) {
                hideFullScreen(holder)
                isFullScreen = false
            }
        }
        // Replaces the back listener that setEpisodeDetailInfo set earlier in this same bind.
        holder.playBackTitleTv.setOnClickListener { ActivityManager.topActivity.finish() }
        if (isFullScreen) {
            showFullScreen(holder)
        } else {
            hideFullScreen(holder)
        }
    }

    // 隐藏全屏播放控制器
    private fun hideFullScreen(holder: VideoViewAdapterHolder) {
        showView(holder.playRightLayout)
        showView(holder.playFullScreenLayout)
        showView(holder.playEpisodeTv)
        showView(holder.playBackTitleTv)
        hideView(holder.playFullScreenTitleTv)
    }

    // 显示全屏播放控制器
    private fun showFullScreen(holder: VideoViewAdapterHolder) {
        invisible(holder.playRightLayout)
        invisible(holder.playFullScreenLayout)
        invisible(holder.playBackTitleTv)
        invisible(holder.playEpisodeTv)
    }

    /**
     * The new listener captures this holder, so play-button visibility follows the item just
     * attached while the other items keep their last state.
     */
    private fun addPlayerListener(holder: VideoViewAdapterHolder) {
        playerListener?.let { player.removeListener(it) }
        playerListener = object : Player.Listener {
            override fun onPlayerError(error: PlaybackException) {
                logd("===========onPlayerError $error ==========}", TAG)
                showPlayErrorRefresh()
            }

            override fun onPlaybackStateChanged(playbackState: Int) {
                logd("playbackState $playbackState", TAG)

                if (playbackState == Player.STATE_ENDED) {//播放完成自动跳转下一集
                    if (_playerViewIndex == -1) return
                    val durationBySecond = getDurationBySecond(player)
                    if (durationBySecond < 0) return

                    // With _playerViewIndex 3 ended, playEnd gets 4 and the record saved is for
                    // episodes[3], the episode that finished, with durationBySecond passed twice;
                    // an unpublished next episode or the last index does nothing.
                    val next = _playerViewIndex + 1
                    if (next < episodes.size) {
                        if (getEpisodeInfo(next).isPublishedFlag) {
                            logd("//播放下一集: $next", TAG)
                            playEnd?.invoke(next)
                            episodeInfo?.info?.albumId?.let {
                                val episode = episodes[next - 1];
                                val playNode = episode.serialNumber;
                                savePlayRecordListener?.invoke(it, playNode, durationBySecond, durationBySecond)
                            }
                        }
                    }
                }
            }

            override fun onRenderedFirstFrame() {
                // 视频开始播放第一帧
                postSavePlayRecord()
                log("onRenderedFirstFrame getDurationBySecond: ${getDurationBySecond(player)}", TAG)
            }

            // On pause the play button appears unless the player is buffering, so a stall does not
            // flash it.
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                if (isPlaying) {
                    holder.videoPlayBtn.visibility = View.GONE
                } else {
                    if (player.playbackState != Player.STATE_BUFFERING) {
                        holder.videoPlayBtn.visibility = View.VISIBLE
                    }
                }
            }
        }
        player.addListener(playerListener!!)
    }

    /**
     * A new detector is made on every attach and replaces the PlayerView's touch listener, which
     * always returns true so the view's own touch handling never runs.
     */
    private fun initGestureClick(holder: VideoViewAdapterHolder, playerView: PlayerView?) {
        val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            // A tap pauses when playing and marks the pause as user-made; otherwise it resumes and
            // clears that mark, so autoplay after prepare follows the user's last choice.
            override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
                logd(" // 处理单击事件 ", TAG)
                if (playerView?.player?.isPlaying == true) {
                    setUserControlPlay(true)// 用户是否手动控制播放，true：用户暂停播放了
                    // 用户暂停播放了
                    val pause = stopPlay()
                    logd("stopPlay $pause", TAG)
                    if (pause) {
                        holder.videoPlayBtn.visibility = View.VISIBLE
                    }
                    if (isFullScreen) {
                        getVideoHolder(_playerViewIndex)?.let {
                            it.playFullScreenTitleTv?.let { it1 -> showView(it1) }
                        }
                    }
                } else {
                    setUserControlPlay(false)// 用户是否手动控制播放，true：用户暂停播放了
                    playerView?.player?.play()
                    holder.videoPlayBtn.visibility = View.GONE
                }
                return true
            }

            // Holding plays at double speed while ready; the speed goes back to 1x on an ACTION_UP
            // the detector does not report as handled.
            override fun onLongPress(event: MotionEvent) {
                logd("// 处理长按事件 ${event.action}", TAG)
                if (player.playbackState == Player.STATE_READY) {
                    player.play()
                    player.setPlaybackSpeed(2.0f)// 倍速
                    holder.videoPlayBtn.visibility = View.GONE
                }
            }
        })
        playerView?.setOnTouchListener { _, event ->
            if (!gestureDetector.onTouchEvent(event)) {
                // 在这里处理除了单击事件外的其他触摸事件
                // 例如长按事件
                if (event.action == MotionEvent.ACTION_UP) {
                    logd("ACTION_UP ", TAG)
                    player.setPlaybackSpeed(1f)// 倍速
                }
            }
            true
        }
    }

    /**
     * The error view goes on the holder at the active index; if that item is not laid out only the
     * toast shows. Retry hides the view after calling startPlay whatever it returns.
     */
    private fun showPlayErrorRefresh() {
        showErrorToast(getString(R.string.play_error))
        getVideoHolder(_playerViewIndex)?.let { videoHolder ->
            showView(videoHolder.playErrorRefresh)
            videoHolder.playRefreshTv.setOnClickListener {
                startPlay()
                hideView(videoHolder.playErrorRefresh)
            }
        }
    }

    /**
     * Returns false only for unlocked episodes. Any locked one returns true: with price 30 and 20
     * diamonds the panel and purchase dialog open, with 30 diamonds the panel hides and the unlock
     * callback runs.
     */
    private fun isNeedLock(holder: VideoViewAdapterHolder, position: Int, episodeItem: Episodes): Boolean {
        val diamondCountSynchronous = UserInfoDataStore.getDiamondCountSynchronous(context)
        if (episodeItem.isLockFlag) {
            if (diamondCountSynchronous < episodeItem.price) {
                logd("钻石不够 需要解锁${position} ${episodes[position].toString()} ", TAG)
                showPlayUnlockPanel(holder, episodeItem.price)
                return true
            } else {
                holder.playUnlockPanel.visibility = View.GONE
                logd("//钻石够,自动调用解锁流程", TAG)
                episodeUnlockListener?.let {
                    val albumId = episodeInfo?.info?.albumId.toString()
                    it.invoke(position, albumId, episodeItem.serialNumber.toString())
                }
            }
        } else {
            holder.playUnlockPanel.visibility = View.GONE
            return false
        }
        return true
    }

    /**
     * Does nothing while episodeInfo is null; episode text here uses the detail's playNode, not
     * serialNumber.
     */
    private fun setEpisodeDetailInfo(holder: VideoViewAdapterHolder) {
        val episodeDetailInfo = episodeInfo ?: return
        holder.playBackTitleTv.text = episodeDetailInfo.info.title
        val next = getString(R.string.play_next)
        val format = String.format(next, episodeDetailInfo.playNode.toString())
        holder.playEpisodeTv.text = format
        holder.playFullScreenTitleTv.text = format
        holder.playBackTitleTv.setOnClickListener { ActivityManager.finishTopActivity() }
    }

    @OptIn(UnstableApi::class)
    private fun setPlayInfo(holder: VideoViewAdapterHolder, position: Int) {
        logd("setPlayInfo $position", TAG)
        val episode = episodes[position]
        if (isNeedLock(holder, position, episode)) {
            logd("2:isNeedLock", TAG)
            // 把之前的视频停掉
            stopPlay()
            setPlayVideoEpisodeText(position, episode.serialNumber)
            player.clearMediaItems()
            _playerView?.let { hideView(it) }
            return
        }
        val url: String = episode.url
        setUnLockEpisodePlayInfo(url, position)
    }

    @OptIn(UnstableApi::class)
    private fun setUnLockEpisodePlayInfo(url: String, position: Int) {
        val mediaItem: MediaItem = MediaItem.fromUri(url)
        Log.d(TAG, "2addPlayView ====createPlay url: $url  ${player.mediaItemCount} =========")
        val mediaSource = VideoCache.getMediaSourceFactory(url).createMediaSource(mediaItem)// 钻石足够,允许播放,使用缓存
        if (player.mediaItemCount > 0) player.clearMediaItems()
        player.setMediaSource(mediaSource)
        setPlayVideoEpisodeText(position, episodes[position].serialNumber)
        _playerView?.visibility = View.VISIBLE
        _playerViewIndex = position
        _playerView?.showController()
        // Prepare the player.
        player.prepare()
        logd(" 2  //准备完成就开始播放", TAG)
        if (!isUserControlPlay()) {// 表示没有用户手动控制播放
            logd(" 2  //准备完成就开始播放", TAG)
            player.setPlayWhenReady(true)
        }
    }

    @OptIn(UnstableApi::class)
    private fun playUnlockedEpisode(position: Int) {
        _playerViewIndex = position
        setPlayVideoEpisodeText(position, episodes[position].serialNumber)
        _playerView?.visibility = View.VISIBLE
        if (player.mediaItemCount > 0) {
            player.clearMediaItems()
        }
        val videoHolder = getVideoHolder(position)
        addPlayView(videoHolder, position)
        logd("playUnlockedEpisode：addPlayView $position   videoHolder:${videoHolder == null}", TAG)
    }

    /**
     * Each episode change notifies the item with UPDATE_EPISODE_INDEX so the partial bind rewrites
     * the episode text and the lock panel.
     */
    private fun setPlayVideoEpisodeText(position: Int, serialNumber: Int) {
        this.serialNumber = serialNumber
        notifyItemChanged(position, UPDATE_EPISODE_INDEX)
    }

    // 设置播放权限组件
    private fun setPlayUnlockView(holder: VideoViewAdapterHolder, position: Int) {
        val playItem = episodes[position]
        holder.playUnlockBtn.setOnClickListener {
            if (episodeInfo?.info == null) return@setOnClickListener
            if (!AppToken.isUserLogin) {
                ActivityManager.goLogin()
                return@setOnClickListener
            }
            showLoadingDialog()
            episodeUnlockListener?.let {
                it.invoke(position, episodeInfo!!.info.albumId.toString(), playItem.serialNumber.toString())
            }
        }
        // Unlike the partial bind, visibility here depends only on the lock flag, not on the
        // diamond count.
        if (playItem.isLockFlag) {
            holder.playUnlockPanel.visibility = View.VISIBLE
        } else {
            holder.playUnlockPanel.visibility = View.GONE
        }
        // With an active item, closing asks the host to move to the previous index.
        holder.playCloseUnlockPanel.setOnClickListener {
            if (_playerViewIndex != -1) {
                playEnd?.invoke(_playerViewIndex - 1)
            }
            holder.playUnlockPanel.visibility = View.GONE
        }
    }

    @OptIn(UnstableApi::class)
    fun addPlayView(holder: VideoViewAdapterHolder?, position: Int) {
        if (holder == null) return
        val homePlayerViewFrameLayout = holder.homePlayerViewFrameLayout
        homePlayerViewFrameLayout.removeAllViews()
        logd("addPlayView $position", TAG)
        _playerViewIndex = position
        if (_playerView == null) {
            logd("addPlayView _playerView == null", TAG)
            layout = LayoutInflater.from(context).inflate(R.layout.play_video_player_layout, null) as ViewGroup
            _playerView = layout?.findViewById(R.id.play_video_player_view)
            val episode = episodes[position]
            setPlayVideoEpisodeText(position, episode.serialNumber)
            // A locked first episode returns before the listener, gestures and layout are
            // attached, leaving _playerView created but not added to any frame.
            if (isNeedLock(holder, position, episode)) {
                logd("1:isNeedLock", TAG)
                return
            }
            val url: String = episode.url
            val mediaItem: MediaItem = MediaItem.fromUri(url)
            log("addPlayView ====createPlay url: $url  ${player.mediaItemCount} =========", TAG)
            val mediaSource = VideoCache.getMediaSourceFactory(url).createMediaSource(mediaItem)// 钻石足够,允许播放,使用缓存
            if (player.mediaItemCount > 0) player.clearMediaItems()
            player.setMediaSource(mediaSource)
            player.seekTo(episode.playProgressTimeMillis)
            Log.d(TAG, "======_serialNumber: $serialNumber")
            if (url.isNullOrEmpty()) {
                Log.d(TAG, "======Play ur is empty!! position: $position")
                return
            }
            _playerView?.player = player
            _playerView?.visibility = View.VISIBLE
            // Prepare the player.
            player.prepare()
            if (!isUserControlPlay()) {
                player.setPlayWhenReady(true)
            }
            // 在播放的时候show一下控制器
            _playerView?.showController()
        } else {
            logd("addPlayView player == null: ${_playerView?.player == null}", TAG)
            if (_playerView?.player == null) {
                _playerView?.player = player
            }
            setPlayInfo(holder, position)
        }
        // Listener and gestures are rebuilt for this holder on every attach that gets this far.
        addPlayerListener(holder)
        // 手势
        initGestureClick(holder, _playerView)
        homePlayerViewFrameLayout.addView(layout)
    }

    private fun showLoadingDialog() {
        // Reuses one dialog instance and skips show while it is already added, so the same
        // fragment is not added twice.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog()
            loadingDialog?.show(context.supportFragmentManager, "LoadingDialog")
        } else {
            if (loadingDialog!!.isAdded) {
            } else {
                loadingDialog?.show(context.supportFragmentManager, "LoadingDialog")
            }
        }
    }

    /**
     * Dismisses only when visible, so calling it with no dialog shown does nothing.
     */
    fun dismissLoadingDialog() {
        if (loadingDialog?.isVisible == true) {
            loadingDialog?.dismiss()
        }
    }

    fun isSkuDialogShow(): Boolean {
        return skuDialog.isVisible
    }


    /**
     * Null when the position is not laid out or the holder is of another type; callers skip their
     * work in that case.
     */
    fun getVideoHolder(position: Int): VideoViewAdapterHolder? {
        val viewHolder = recyclerView.findViewHolderForAdapterPosition(position)
        return if (viewHolder is VideoViewAdapterHolder) viewHolder else null
    }

    /**
     * Then the episodes dialog receives the same copy, so its entry matches what is now playing.
     */
    fun setUnlockEpisodeInfo(index: Int, url: String) {
        logd("解锁成功：设置解锁url $index", TAG)
        // The stored episode is replaced with a copy that has the unlocked url. This list entry,
        // not the dialog's copy, decides what playUnlockedEpisode plays.
        val episode = episodes[index].copy(0, url = url)
        episodes[index] = episode
        // 界面直接播放
        playUnlockedEpisode(index)
        episodesDialog.changeEpisodeListData(index, episode)
    }

    fun setEpisodeUnlockListener(episodeUnlockListener: (position: Int, albumId: String, serialNumber: String) -> Unit) {
        this.episodeUnlockListener = episodeUnlockListener
    }

    fun setPlaySelectEpisode(selectEpisode: (position: Int) -> Unit) {
        this.selectEpisode = selectEpisode
    }

    fun playEnded(playEnd: (position: Int) -> Unit) {
        this.playEnd = playEnd
    }

    /**
     * True when no item is active; otherwise true only when diamonds reach the active episode's
     * price, e.g. 100 diamonds against price 100. The lock flag is not checked here.
     */
    fun canUnlockPlay(): Boolean {
        if (_playerViewIndex == -1) return true
        val diamondCountSynchronous = UserInfoDataStore.getDiamondCountSynchronous(context)
        if (diamondCountSynchronous < getEpisodeInfo(_playerViewIndex).price) {
            logd("//钻石不够", TAG)
            return false
        } else {
            logd("//钻石够", TAG)
        }
        return true
    }

    override fun getItemCount(): Int {
        return episodes.size
    }

    /**
     * Empties the old item's frame so the shared layout can be added to another item; does nothing
     * if that item is not laid out.
     */
    fun setVideoHolderPlayerViewHide(oldPosition: Int) {
        val holder = recyclerView.findViewHolderForAdapterPosition(oldPosition)
        if (holder is VideoViewAdapterHolder) {
            logd("removeAllViews oldPosition $oldPosition", TAG)
            holder.homePlayerViewFrameLayout.removeAllViews()
        }
    }

    /**
     * The base release runs first, then this adapter's listener is removed; playerListener itself
     * keeps its reference.
     */
    override fun releasePlay() {
        super.releasePlay()
        playerListener?.let { player.removeListener(it) }
    }

    /**
     * Opens only when details and episodes exist and the dialog is neither added nor being
     * removed, which prevents a double add; serialNumber is passed as the play node index and the
     * chosen index goes to selectEpisode.
     */
    fun showPlayShowEpisodePanel() {
        episodeInfo?.let {
            if (episodes.isNotEmpty()) {
                if (!episodesDialog.isAdded && !episodesDialog.isRemoving) {
                    episodesDialog.setEpisodeDetailInfo(it)
                    episodesDialog.setPlayNodeIndex(serialNumber)
                    episodesDialog.showEpisodesDialog(context.supportFragmentManager, "episodesDialog") { selectionIndex ->
                        selectEpisode?.invoke(selectionIndex)
                    }
                }
            }
        }
    }

    /**
     * Uses isVisible as its guard, while showPlayUnlockPanel checks isAdded before showing the
     * same dialog.
     */
    fun showSkuDialog() {
        if (skuDialog.isVisible) return
        skuDialog.show(context.supportFragmentManager, "skuDialog")
    }

    fun dismissSkuDialog() {
        if (skuDialog.isVisible) {
            skuDialog.dismiss()
        }
    }

    /**
     * Cost text is the diamond label, a space and the price, e.g. price 30 gives the label
     * followed by " 30".
     */
    private fun showPlayUnlockPanel(holder: VideoViewAdapterHolder, price: Int) {
        val diamond = getString(R.string.diamond)
        val format = "$diamond $price"
        holder.playUnlockDiamondCost.text = format
        holder.playUnlockPanel.visibility = View.VISIBLE
        logd("showPlayUnlockPanel 显示解锁视图", TAG)
        // The purchase dialog opens whenever the panel is shown for an episode the user cannot
        // afford, unless it is already open.
        if (!skuDialog.isAdded) skuDialog.show(context.supportFragmentManager, "skuDialog")
    }
}
