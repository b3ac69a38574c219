/*
 * Runs a vertical, full-screen pager of recommended album videos. Lists from the view model's
 * recommendation flow go into one adapter per view, and each page selection moves the player onto
 * the selected page's holder. A view-lifecycle observer starts playback, progress updates and
 * record saving when the view resumes, and stops them when it falls back to STARTED. onViewCreated
 * builds the adapter with a null list first, so it exists before the privacy dialog and the flows
 * touch it. Playback waits for privacy agreement, and a force-update event stops it.
 */
package smb.z.play.home

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import smb.z.base.application.AppEvent
import smb.z.base.application.AppFlowEvent
import smb.z.base.log.logd
import smb.z.play.R
import smb.z.play.home.dialog.PrivacyDialog

class RecommendAlbumFragment : Fragment() {

    companion object {
        @JvmStatic
        fun newInstance(): RecommendAlbumFragment {
            return RecommendAlbumFragment()
        }
    }

    private val viewModel: RecommendViewModel by viewModels()
    private var homeViewPager: ViewPager2? = null
    private val TAG: String = "RecommendAlbumFragment"
    /**
     * Created on the first initViewPager call for a view, then reused for every later list; nulled
     * when that view is destroyed.
     */
    private var viewPagerAdapter: RecommendAlbumVideoAdapter? = null
    // 当前正在播放视频的索引
    private var playVideoIndex: Int = -1
    // 上次播放视频的索引
    private var curPlayPos = -1

    private fun addObserver() {
        viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { source, event ->
            logd("onStateChanged:${source.lifecycle.currentState}", TAG)
            // Branches on the state after the event, not on the event. ON_START and ON_PAUSE both
            // leave the state at STARTED, so the teardown branch also runs on the way up, before
            // RESUMED starts everything again. ON_CREATE and ON_STOP land in CREATED and do
            // nothing.
            when (source.lifecycle.currentState) {
                // RESTART -> CREATE -> START -> RESUME
                Lifecycle.State.RESUMED -> {
                    viewModel.initData()
                    viewPagerAdapter?.setUserControlPlay(false)
                    viewPagerAdapter?.addPlayerEventListener()
                    viewPagerAdapter?.startUpdateProgressBar()
                    viewPagerAdapter?.startSavePlayRecordRunnable()
                    viewPagerAdapter?.reStartPlay()
                }
                // PAUSE -> STOP -> DESTROY
                Lifecycle.State.STARTED -> {
                    viewPagerAdapter?.removePlayerEventListener()
                    viewPagerAdapter?.stopPlay()
                    viewPagerAdapter?.removeSavePlayRecordRunnable()
                    viewPagerAdapter?.removeUpdateProgressBar()
                }
                Lifecycle.State.DESTROYED -> {
                    viewPagerAdapter?.releasePlay()
                    // A recreated view builds its own adapter for its own pager.
                    viewPagerAdapter = null
                }
                else -> {
                }
            }
        })
    }

    private fun initViewPager(view: View, info: RecommendAlbumList?) {
        logd("=== initViewPager ==", TAG)
        // initViewPager runs once with null and again for each list, so the adapter and lifecycle
        // observer are created only on the first call for each view.
        if (viewPagerAdapter == null) {
            homeViewPager = view.findViewById(R.id.home_view_pager)
            viewPagerAdapter = RecommendAlbumVideoAdapter(
                requireActivity(), homeViewPager?.getChildAt(0) as RecyclerView
            )
            addObserver()
        }
        // The null call from onViewCreated stops here, after setup, leaving the pager without
        // data.
        val recommendAlbumList: List<RecommendAlbumInfo> = info?.list ?: return
        viewPagerAdapter!!.setHistoryInfo(info.history)
        viewPagerAdapter!!.setRecommendAlbums(recommendAlbumList)
        viewPagerAdapter!!.playEnded {
            logd("playVideoIndex $playVideoIndex == it $it", TAG)
        }
        homeViewPager?.orientation = ViewPager2.ORIENTATION_VERTICAL
        homeViewPager?.adapter = viewPagerAdapter
        homeViewPager?.offscreenPageLimit = 1
        homeViewPager?.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                logd("onPageSelected position:$position", TAG)
                // -1 means no page has played yet; otherwise the previous page's player view is
                // hidden before the index moves.
                if (playVideoIndex != -1) {
                    viewPagerAdapter!!.setVideoHolderPlayerViewHide(playVideoIndex)
                }
                playVideoIndex = position
                playCurVideo(position)
            }
        })
        // Every argument is force-unwrapped, so a null album id, episode, progress or duration
        // throws here.
        viewPagerAdapter?.setSavePlayRecordListener { albumId, episode, progress, duration ->
            viewModel.savePlayRecord(
                albumId = albumId!!, serialNumber = episode!!,
                playTime = progress!!, videoDuration = duration!!
            )
        }
    }

    // 切换视频
    private fun playCurVideo(position: Int) {
        // A real page index is never -1, so while curPlayPos holds its initial -1 every selection
        // goes on.
        if (position == curPlayPos) {
            return
        }
        val videoHolder = viewPagerAdapter!!.getVideoHolder(position)
        logd("playCurVideo ${videoHolder == null}", TAG)
        // If the adapter has no holder for this position, the switch is dropped without playing.
        if (videoHolder == null) {
            return
        }
        viewPagerAdapter!!.setUserControlPlay(false)
        // Passes the current privacy agreement state along with the holder and position.
        viewPagerAdapter!!.addPlayView(videoHolder, position, viewModel.isPrivacyAgree)
    }

    private fun showPrivacyDialog(view: View) {
        if (viewModel.isPrivacyAgree) {
            return
        }
        // Auto-start stays off while the dialog is pending. Agreeing records the choice, shows the
        // tips, turns auto-start back on and starts playback.
        viewPagerAdapter?.autoStartPlay = false
        val fragment = PrivacyDialog()
        // 同意各种协议
        fragment.setAgreeListener {
            viewModel.setAgreePrivacy()
            initTips(view)
            viewPagerAdapter?.autoStartPlay = true
            viewPagerAdapter?.startPlay()
        }
        fragment.processShow(parentFragmentManager, "PrivacyDialog")
    }

    private fun initTips(view: View) {
        // Tips appear only after agreement and only when the view model allows. They hide again
        // after 2000 ms, on a coroutine in the fragment's own lifecycle scope.
        if (!viewModel.isPrivacyAgree) {
            return
        }
        if (!viewModel.isShowTips()) {
            return
        }
        val tvTips = view.findViewById<View>(R.id.tv_tips)
        tvTips.visibility = View.VISIBLE
        lifecycleScope.launch {
            delay(2000)
            tvTips.visibility = View.GONE
        }
    }

    /**
     * Draws content behind a transparent status bar with light icons. Hidden bars come back
     * briefly on a swipe.
     */
    fun initStatusBar() {
        val window = requireActivity().window
        val decorView = window.decorView
        val insetsController = WindowInsetsControllerCompat(window, decorView)
        window.statusBarColor = Color.TRANSPARENT
        insetsController.setAppearanceLightStatusBars(false)
        insetsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE)
        WindowCompat.setDecorFitsSystemWindows(window, false)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Runs before inflation, since it needs only the activity's window.
        initStatusBar()
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_recommend_album, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViewPager(view, null)
        showPrivacyDialog(view)
        initTips(view)
        viewLifecycleOwner.lifecycleScope.launch {
            // Each non-null list reruns initViewPager, which reuses the existing adapter and
            // replaces its albums and history.
            viewModel.recommendList.collect {
                if (it == null) {
                    return@collect
                }
                initViewPager(view, it)
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            AppFlowEvent.getEvent().collect {
                // A forced update turns off auto-start and stops the current video; all other app
                // events are ignored.
                when (it) {
                    is AppEvent.AppForceUpdate -> {
                        viewPagerAdapter?.autoStartPlay = false
                        viewPagerAdapter?.stopPlay()
                    }
                    else -> {}
                }
            }
        }
    }

    // Light status bar when dark is true, otherwise a stable full-screen layout
    fun setAndroidNativeLightStatusBar(dark: Boolean) {
        val decorView: View = requireActivity().window.decorView
        // Assigning systemUiVisibility replaces every flag at once, so each branch clears whatever
        // the other one set.
        if (dark) {
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
    }


}
