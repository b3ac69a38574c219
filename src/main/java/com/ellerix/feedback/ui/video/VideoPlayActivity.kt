/*
 * Plays a video whose path arrives as a string intent extra under VIDEO_PATH: initView starts
 * playback at once, and onDestroy stops it; the base activity supplies the binding and title bar.
 */
package com.ellerix.feedback.ui.video

import android.widget.MediaController
import com.ellerix.feedback.R
import com.ellerix.feedback.databinding.FeedbackActivityVideoPlayBinding
import com.ellerix.uicore.base.BindingActivity

class VideoPlayActivity : BindingActivity<FeedbackActivityVideoPlayBinding>() {


    private val mMediaController: MediaController by lazy {
        MediaController(this@VideoPlayActivity)
    }
    override fun getLayoutID(): Int = R.layout.feedback_activity_video_play

    override fun initTitleBar() {
        mTitleBar?.showLeftCtv(true)
    }

    override fun initView() {
        val videoPath = intent.getStringExtra(VIDEO_PATH)
        mBinding.videoView.setVideoPath(videoPath)
        mBinding.videoView.setMediaController(mMediaController)
        // Seeking to 0 before start makes playback begin at the first frame.
        mBinding.videoView.seekTo(0)
        mBinding.videoView.requestFocus()
        mBinding.videoView.start()
    }

    /**
     * Playback is stopped before the superclass teardown, while the binding is still in use.
     */
    override fun onDestroy() {
        mBinding.videoView.stopPlayback()
        super.onDestroy()
    }

    companion object {
        const val VIDEO_PATH = "VIDEO_PATH"
    }
}
