/*
 * Plays a fixed streaming URL in the fragment's PlayerView. Once the view exists, onViewCreated
 * calls createPlay, which builds an ExoPlayer, binds it to the view, queues the URL twice,
 * prepares it and starts playback. A view-lifecycle observer then drives the player: it stops it
 * when the view drops to CREATED, releases it at DESTROYED, and prepares an idle player again on
 * RESUMED.
 */
package smb.z.play

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.text.Cue
import androidx.media3.common.text.CueGroup
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import androidx.viewbinding.ViewBindings
import com.google.common.collect.ImmutableList
import smb.z.base.log.logd

class VideoFragment : Fragment() {

    private val TAG = "VideoFragment"

    /**
     * Needs the view from onCreateView, since requireView throws without it; each call builds a
     * new player that only the observer below releases.
     */
    private fun createPlay(){
        val viewRoot = requireView()
        // PlayerView 是用于展示内容的UI组件
        //  该组件可在 xml 布局或通过代码动态的加入到应用程序的用户界面中
        val playerView = ViewBindings.findChildViewById<PlayerView>(viewRoot, R.id.player_view)
        // Fails early with the resource name of the missing id rather than a later null
        // dereference.
        if (playerView == null) {
            val name = viewRoot.resources.getResourceName(R.id.player_view)
            throw NullPointerException("Missing required view with ID: $name")
        }
        val exoPlayer = ExoPlayer.Builder(requireContext()).build()
        playerView.useController = true
        playerView.requestFocus()
        playerView.player = exoPlayer

        val MEDIA_URL = "https://cdn.example/video/en/10adfc52a0b61192329dccc0de38e91c/15663bcf8588f1f1b896a2a94894dc00/5.m3u8"
        val mediaItem = MediaItem.fromUri(MEDIA_URL)
        // Replaces the playlist with this single item, so index 1 in addMediaItems below is the
        // end of the list.
        exoPlayer.setMediaItems(ImmutableList.of(mediaItem))

        exoPlayer.addListener(object : Player.Listener{

            override fun onCues(cueGroup: CueGroup) {

            }

            @Deprecated("Deprecated in Java")
            override fun onCues(cues: MutableList<Cue>) {
                super.onCues(cues)
            }

            @Deprecated("")
            override fun onPositionDiscontinuity(reason: Int) {
                super.onPositionDiscontinuity(reason)
            }

            override fun onPositionDiscontinuity(
                oldPosition: Player.PositionInfo,
                newPosition: Player.PositionInfo,
                reason: Int
            ) {
                super.onPositionDiscontinuity(oldPosition, newPosition, reason)
            }
        })
        // Inserts a second copy of the same URI after the first, giving a two-item playlist of one
        // stream.
        exoPlayer.addMediaItems(1, ImmutableList.of(MediaItem.fromUri(MEDIA_URL)))
        // 准备器具
        exoPlayer.prepare()
        // 播放
        exoPlayer.setPlayWhenReady(true)

        // The observer lives on the view lifecycle, so it and its player go with the view, and
        // reads the current state rather than the event type.
        viewLifecycleOwner.lifecycle.addObserver(object : LifecycleEventObserver{
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                logd("onStateChanged:" + source.lifecycle.currentState, TAG)
                // STARTED leaves playback untouched; RESUMED prepares a stopped player again.
                if (source.lifecycle.currentState != Lifecycle.State.RESUMED) {
                    // 回到 CREATED 状态时停止播放
                    if (source.lifecycle.currentState == Lifecycle.State.CREATED) {
                        // stop() leaves the player in STATE_IDLE with its playlist kept. Example:
                        // backgrounding moves the view through STARTED (nothing) to CREATED
                        // (stop); coming back passes STARTED, then RESUMED finds STATE_IDLE and
                        // prepares.
                        exoPlayer.stop()
                    } else if (source.lifecycle.currentState == Lifecycle.State.DESTROYED) {
                        // A released player cannot be reused; a recreated view gets a new one from
                        // createPlay.
                        exoPlayer.release()
                    }
                } else if (exoPlayer.playbackState == Player.STATE_IDLE) {
                    // Skipped on the first RESUMED, because the earlier prepare() already took the
                    // player out of STATE_IDLE.
                    exoPlayer.prepare()
                }
            }
        })
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_video, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }


    /**
     * Runs after onCreateView returned a non-null view, so requireView inside createPlay succeeds.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        createPlay()

    }


}
