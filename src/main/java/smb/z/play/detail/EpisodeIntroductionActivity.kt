package smb.z.play.detail

import android.os.Bundle
import android.view.WindowManager
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import smb.z.base.activity.BaseComponentActivity
import smb.z.base.util.ActivityManager
import smb.z.play.detail.bean.EpisodeDetailInfo
import smb.z.widget.foundation.LoadingView
import smb.z.widget.theme.ShortVideoTheme
import smb.z.widget.toast.showErrorToast

class EpisodeIntroductionActivity : BaseComponentActivity() {
    companion object {
        const val ALBUM_ID = "albumId"

        const val IS_FROM_VIDEO_DETAIL = "isFromVideoDetail"
    }

    /**
     * For example, 24 episodes and showPlayNumberWithK "3.5K" give the formatted episode text,
     * then " · 3.5K " and the time unit.
     */
    private fun getPlayInfo(episodeInfo: EpisodeDetailInfo.Info): String {
        return this@EpisodeIntroductionActivity.getString(R.string.theatre_play_video_play_num).format(
            episodeInfo.episodes.toString()
        ) + " · " + episodeInfo.showPlayNumberWithK + ' ' + getString(R.string.theatre_play_video_play_time_unit)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Cleared before super.onCreate and setContent, so this screen is laid out with the status
        // bar visible rather than fullscreen.
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        super.onCreate(savedInstanceState)
        val albumId = intent.getStringExtra(ALBUM_ID)
        val isFromVideoDetail = intent.getBooleanExtra(IS_FROM_VIDEO_DETAIL, false)

        // Only a toast is shown; execution continues and the null or empty albumId is still passed
        // to getEpisodeDetail.
        if (albumId.isNullOrEmpty()) {
            showErrorToast("album id is empty!")
        }
        setContent {
            ShortVideoTheme {
                Scaffold {
                    Surface(
                        modifier = Modifier.fillMaxSize(),
                        color = MaterialTheme.colorScheme.background
                    ) {
                        val viewModels = viewModels<VideoDetailViewModel>()
                        // This sits in the composable body, so it runs again on every
                        // recomposition of this Surface.
                        viewModels.value.getEpisodeDetail(albumId)
                        val data = viewModels.value.episodeDetailInfo.collectAsState().value
                        val info = data?.info
                        // Surface stacks its children, so the 220dp image lies behind the loading
                        // view or screen drawn next.
                        Box(modifier = Modifier.fillMaxSize()) {
                            Image(
                                painter = painterResource(R.drawable.theatre_top_image),
                                contentDescription = "theatre top background",
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(220.dp),
                                contentScale = ContentScale.FillBounds,
                            )
                        }
                        // Data stays null until loaded, so the loading view shows first.
                        if (info == null) {
                            LoadingView(
                                isDark = true
                            )
                        } else {
                            EpisodeIntroductionScreen(
                                info.cover,
                                info.title,
                                getPlayInfo(info),
                                it,
                                info.labels,
                                info.isFinish == 1,
                                info.description,
                                remember(this@EpisodeIntroductionActivity) {
                                    {
                                        this@EpisodeIntroductionActivity.finish()
                                    }
                                },
                                {
                                    this@EpisodeIntroductionActivity.finish()
                                    // When opened from the video detail, finishing already returns
                                    // to that screen, so a second detail is not started.
                                    if (!isFromVideoDetail) {
                                        ActivityManager.goVideoDetail(
                                            info.albumId
                                        )
                                    }
                                }
                            )
                        }

                    }
                }
            }
        }
    }
}
