/*
 * Shows a vertically paged list of episode videos and drives their playback as the user swipes
 * through them. onViewCreated asks VideoDetailViewModel for the episode info. The first emission
 * that carries both a list and info hides the loading view and builds the ViewPager2 and its
 * VideoViewAdapter; later emissions only replace the list. Playback ending, episode picks and
 * unlocks all move the pager, and onPageSelected hides the previous page's player and attaches one
 * to the new page. A lifecycle observer stops and restarts playback, the progress updates and the
 * play-record saving, and a load failure swaps in a retry view.
 */
package smb.z.play.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import smb.z.base.application.AppEvent
import smb.z.base.application.AppFlowEvent
import smb.z.base.data.UserInfoDataStore
import smb.z.base.log.logd
import smb.z.play.DataInitEvent
import smb.z.play.R
import smb.z.play.detail.bean.EpisodeDetailInfo
import smb.z.play.detail.bean.Episodes

class VideoDetailFragment(
    episodeId: String? = "",
    type: Int = 0
) : Fragment() {
    // Held in the arguments, which the FragmentManager hands back to the fragment it restores
    // when the activity is recreated (its no-argument constructor gives the defaults).
    init { arguments = bundleOf(VideoDetailActivity.EPISODE_ID to episodeId, VideoDetailActivity.TYPE to type) }
    /**
     * Read from the arguments on every access, so the value is still there after the fragment is
     * restored.
     */
    val episodeId get() = requireArguments().getString(VideoDetailActivity.EPISODE_ID)
    /**
     * Value 1 changes the start page and value 2 opens the episode panel; any other value takes
     * the default path.
     */
    val type get() = requireArguments().getInt(VideoDetailActivity.TYPE)
    private val TAG = "VideoDetailFragment"
    private val viewModel: VideoDetailViewModel by viewModels()
    private var viewPagerAdapter: VideoViewAdapter? = null
    private var videoLoadingView: View? = null
    private var homeViewPager: ViewPager2? = null
    /**
     * Pager position whose video is playing. It stays -1 until the first page is selected, which
     * tells onPageSelected there is no earlier player to hide.
     */
    private var oldPlayVideoIndex = -1

    companion object {
        @JvmStatic
        fun newInstance(episodeId: String? = "", type: Int = 0): VideoDetailFragment {
            return VideoDetailFragment(episodeId, type)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Runs before inflation on every view creation and clears fullscreen, so the status bar is
        // shown again.
        initStatusBar()
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    private fun initStatusBar() {
        requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initTips(view)
        // Emissions whose detail, list or info is null are skipped below, so the loading view
        // stays up until an emission carries both a list and info.
        viewModel.getEpisodeInfo(episodeId)
        videoLoadingView = view.findViewById(R.id.video_loading_anim)
        lifecycleScope.launch {
            viewModel.episodeDetail.collect { info ->
                info?.list?.let { list ->
                    info.info?.let {
                        videoLoadingView?.isVisible = false
                        logd("//视频详情信息and 播放list", TAG)
                        initViewPager(view, list, it)
                        // Type 2 opens the episode panel 500 ms after the pager is set up, and
                        // does so again on each later emission that passes the checks.
                        when (type) {
                            2 -> {
                                delay(500)
                                viewPagerAdapter?.showPlayShowEpisodePanel()
                            }

                            else -> {}
                        }
                    }
                }
            }
        }
        lifecycleScope.launch {
            viewModel.unlockEpisode.collect { info ->
                logd("//视频解锁成功", TAG)
                // The adapter gets the unlocked url first, and then the pager jumps to that index.
                // An auto-unlock started in initViewPager reaches its page through this step.
                viewPagerAdapter?.setUnlockEpisodeInfo(info.index, info.url)
                homeViewPager?.setCurrentItem(info.index, false)
            }
        }
        initInfoCollect()
        initDataInitFailureView(view)
    }

    private fun initDataInitFailureView(view: View) {
        // The InitFailure collector in initInfoCollect shows this view. Retry shows the loading
        // view, hides this one and asks for the episode info again.
        playErrorRefresh = view.findViewById(R.id.play_error_refresh)
        view.findViewById<View>(R.id.play_error_retry).setOnClickListener {
            videoLoadingView?.isVisible = true
            viewModel.getEpisodeInfo(episodeId)
            videoLoadingView?.isVisible = true
            playErrorRefresh?.isVisible = false
        }
    }

    private fun initViewPager(view: View, episodes: List<Episodes>, episodeDetailInfo: EpisodeDetailInfo?) {
        logd(" //initViewPager", TAG)
        // Only the first call builds the pager. Later calls only swap the episode list, so the
        // detail info, the listeners and the start index are set once.
        if (viewPagerAdapter != null) {
            viewPagerAdapter?.setEpisodeList(episodes)
            return
        }
        logd(" //initViewPager==null", TAG)
        homeViewPager = view.findViewById(R.id.home_view_pager)
        viewPagerAdapter = requireActivity().let {
            // ViewPager2 keeps its pages in a RecyclerView, which is its first child; the adapter
            // receives it along with the activity.
            VideoViewAdapter(it, homeViewPager!!.getChildAt(0) as RecyclerView)
        }
        episodeDetailInfo?.let {
            viewPagerAdapter!!.setEpisodeDetailInfo(it)
        }
        viewPagerAdapter!!.setEpisodeList(episodes)
        // it is the index reported when a video finishes. With oldPlayVideoIndex 3, an index of 3
        // does nothing and 5 or more only logs. An index of 4, or any index below 3, pages
        // straight to it.
        viewPagerAdapter!!.playEnded {
            logd("playEnded playVideoIndex $oldPlayVideoIndex == it $it",TAG)
            if (oldPlayVideoIndex == it) {
                //没有切换到新的视频 播放结束
            } else if (oldPlayVideoIndex + 2 <= it) {
                logd(" //往前滚动",TAG)
            } else {
                //正常剧集播放滚动
                logd(" //滚动",TAG)
                homeViewPager!!.setCurrentItem(it, false)
            }
        }
        viewPagerAdapter!!.setPlaySelectEpisode {
            logd("play your select episode:$it", TAG)
            // The picked episode number is 1-based, so episode 3 goes to page 2.
            homeViewPager!!.setCurrentItem(it - 1, false)
        }

        viewPagerAdapter!!.setEpisodeUnlockListener { index, albumId, serialNumber ->
            logd(" unlockEpisode",TAG)
            viewModel.unlockEpisode(index, albumId, serialNumber)
        }

        homeViewPager!!.orientation = ViewPager2.ORIENTATION_VERTICAL
        homeViewPager!!.adapter = viewPagerAdapter
        // Keeps up to three pages on each side of the current one laid out.
        homeViewPager!!.offscreenPageLimit = 3
        homeViewPager!!.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                logd("=====onPageScrolled position:$position", TAG)
                logd("setVideoHolderPlayerViewHide:${oldPlayVideoIndex}", TAG)
                // A repeat selection of the playing page is ignored, so the player is not hidden
                // and attached again.
                if (oldPlayVideoIndex == position) return
                if (oldPlayVideoIndex != -1) {
                    viewPagerAdapter!!.setVideoHolderPlayerViewHide(oldPlayVideoIndex)
                }
                oldPlayVideoIndex = position
                playCurVideo(position)
            }
        })
        // The observer is added only once, because initViewPager returns early after the first
        // build.
        addLifecycleObserver()
        viewPagerAdapter?.setSavePlayRecordListener { albumId, serialNumber, playTime, videoDuration ->
            viewModel.savePlayRecord(albumId!!, serialNumber!!, playTime!!, videoDuration!!)
        }
        viewPagerAdapter?.startUpdateProgressBar()

        // playNode is treated as 1-based and defaults to 1. Outside type 1, a playNode of 4 gives
        // page 3. For type 1, a playNode of 4 with a published size of 10 gives page 4, the next
        // one. A playNode of 10 or more with size 10 gives page 9, which keeps the index inside
        // the published range.
        val playNodeIndex = episodeDetailInfo?.playNode ?: 1
        val index = if (type == 1) {
            logd("播放完成进来的，直接播放",TAG)
            if (playNodeIndex >= viewPagerAdapter!!.getPublishedListSize(episodes)) {
                playNodeIndex - 1
            } else {
                playNodeIndex
            }
        } else {
            playNodeIndex - 1
        }
        val editions = viewPagerAdapter?.getEpisodeInfo(index)
        // A locked start episode is unlocked at once when the stored diamond count covers its
        // price. The method then returns without paging and leaves the unlockEpisode collector to
        // move the pager. With too few diamonds, or an unlocked episode, the pager goes straight
        // to the index.
        if (editions != null && editions.isLockFlag) {
            if (UserInfoDataStore.getDiamondCountSynchronous(requireContext()) >= editions.price) {
                // Marks playback as user-controlled, so the RESUMED branch skips startPlay while
                // the unlock is pending.
                viewPagerAdapter?.setUserControlPlay(true)
                val serialNumber = editions.serialNumber.toString()
                val albumId = episodeDetailInfo!!.info.albumId.toString()
                viewModel.unlockEpisode(index, albumId, serialNumber)
                return
            }
        }
        logd("playNodeIndex $index",TAG)
        homeViewPager!!.setCurrentItem(index, false)
    }

    private fun playCurVideo(position: Int) {
        // Stops any poll left from an earlier position, so it cannot attach a player to a page
        // that is no longer current.
        holderTimer?.cancel()
        val holderView = viewPagerAdapter!!.getVideoHolder(position)
        logd("playCurVideo ${holderView == null}",TAG)
        if (holderView != null) {
            viewPagerAdapter!!.setUserControlPlay(false)
            viewPagerAdapter!!.addPlayView(holderView, position)
        } else {
            // 如果第一次没有成功 循环获取直到成功
            var count = 1
            // Polls every 100 ms on a Timer thread until the holder appears; the view work is
            // posted back through lifecycleScope onto the main thread. The timer is cancelled once
            // a holder is found, when another position is played, or when the fragment is
            // destroyed.
            lifecycleScope.launch {
                val timer = Timer().also { holderTimer = it }
                val timerTask: TimerTask = object : TimerTask() {
                    override fun run() {
                        val holderView2 = viewPagerAdapter!!.getVideoHolder(position)
                        logd("$count holderView2 ${holderView2 == null}",TAG)
                        if (holderView2 != null) {
                            lifecycleScope.launch {
                                viewPagerAdapter!!.setUserControlPlay(false)
                                viewPagerAdapter!!.addPlayView(holderView2, position)
                            }
                            // Cancelling from inside run ends the schedule after this pass. count
                            // only feeds the log.
                            timer.cancel()
                        }
                        count++
                    }
                }
                timer.schedule(timerTask, 0, 100)
            }
        }
    }

    /**
     * Holds the latest polling Timer so that playCurVideo and the DESTROYED branch can cancel it;
     * each new poll replaces the reference.
     */
    private var holderTimer: Timer? = null

    private var playErrorRefresh: View? = null
    private fun initInfoCollect() {
        lifecycleScope.launch {
            // Only UnlockFinish and DiamondInsufficient trigger work; the loading events are
            // received and ignored.
            viewModel.event.collect {
                if (it is VideoDetailEvent.UnlockFinish) {
                    logd("VideoDetailEvent.UnlockFinish", TAG)
                    viewPagerAdapter?.dismissLoadingDialog()
                } else if (it is VideoDetailEvent.DiamondInsufficient) {
                    viewPagerAdapter?.showSkuDialog()
                } else if (it is VideoDetailEvent.DataLoading) {

                } else if (it is VideoDetailEvent.DataLoadFinish) {

                }
            }
        }
        lifecycleScope.launch {
            viewModel.getVideoDataInitEvent().collect {
                if (it is DataInitEvent.InitFailure) {
                    videoLoadingView?.isVisible = false
                    playErrorRefresh?.isVisible = true
                }
            }
        }
        lifecycleScope.launch {
            // A login dismisses the SKU dialog and then recreates the activity, so this fragment
            // and its data are built again from scratch.
            AppFlowEvent.getEvent().collect {
                if (it is AppEvent.LoginSuccessful) {
                    logd("//登录成功，刷新所有数据", TAG)
                    viewPagerAdapter?.dismissSkuDialog()
                    requireActivity().recreate()
                }
            }
        }
    }

    private fun addLifecycleObserver() {
        lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                // The branch is chosen by the current state, not by the event. ON_START and
                // ON_PAUSE both leave the state at STARTED and stop playback, ON_RESUME restarts
                // it, and ON_STOP leaves CREATED and does nothing. When the observer is added, it
                // first receives the events up to the present state.
                when (source.lifecycle.currentState) {
                    Lifecycle.State.INITIALIZED -> {
                    }

                    Lifecycle.State.CREATED -> {}
                    Lifecycle.State.STARTED -> {
                        viewPagerAdapter?.stopPlay()
                        viewPagerAdapter?.removeUpdateProgressBar()
                        viewPagerAdapter?.removeSavePlayRecordRunnable()
                    }

                    Lifecycle.State.RESUMED -> {
                        viewPagerAdapter?.startUpdateProgressBar()
                        viewPagerAdapter?.startSavePlayRecordRunnable()
                        if (viewPagerAdapter?.canUnlockPlay() == true) {
                            if (viewPagerAdapter?.isUserControlPlay() == true) {
                                // Returns from onStateChanged, so startPlay does not override
                                // user-controlled playback; the progress and save tasks above have
                                // already been restarted.
                                return
                            }
                            viewPagerAdapter?.startPlay()
                        }
                    }

                    Lifecycle.State.DESTROYED -> {
                        // Stops a pending holder poll, closes both dialogs and releases the player
                        // once the fragment is destroyed.
                        holderTimer?.cancel()
                        viewPagerAdapter?.dismissSkuDialog()
                        viewPagerAdapter?.dismissEpisodesDialog()
                        viewPagerAdapter?.releasePlay()
                    }

                    else -> {}
                }
            }
        })
    }

    private fun initTips(view: View) {
        // The tip is shown only when the view model allows it, and it is hidden after two seconds.
        // Its close button finishes the whole activity.
        if (!viewModel.isShowTips()) return
        val viewTips = view.findViewById<View>(R.id.view_tips)
        viewTips.isVisible = true
        lifecycleScope.launch {
            delay(2000)
            viewTips.isVisible = false
        }
        view.findViewById<View>(R.id.view_tips_close).setOnClickListener {
            requireActivity().finish()
        }
    }
}
