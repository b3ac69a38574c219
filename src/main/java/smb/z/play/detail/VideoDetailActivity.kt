/*
 * Hosts the video detail screen, adding on first creation a VideoDetailFragment built from the
 * episode id and event type in the launching intent.
 */
package smb.z.play.detail

import android.os.Bundle
import smb.z.base.activity.BaseAppCompatActivity
import smb.z.base.log.logd
import smb.z.play.R

class VideoDetailActivity : BaseAppCompatActivity() {
    private val TAG = "VideoDetailActivity"

    companion object {
        const val EPISODE_ID = "episode_id"
        const val TYPE = "event_type"
        const val TYPE_PLAY_END = 1
        const val TYPE_CLICK_LIST = 2
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_detail)
        // On recreation the fragment manager restores the earlier fragment, so adding again here
        // would stack a duplicate.
        if (savedInstanceState == null) addFragment()
    }

    override fun onResume() {
        super.onResume()
        initStatusBar()
    }

    /**
     * 添加视频详情页面
     */
    private fun addFragment() {
        val id: String? = intent.getStringExtra(EPISODE_ID)
        // Falls back to 0 when the extra is missing, which matches neither type constant.
        val type = intent.getIntExtra(TYPE, 0)
        logd("episode_id:$id", TAG)
        val beginTransaction = supportFragmentManager.beginTransaction()
        beginTransaction.add(R.id.fragment_container, VideoDetailFragment.newInstance(id, type))
        beginTransaction.commit()
    }
}
