/*
 * Lazily builds one process-wide ExoPlayer whose media requests go through the Cronet factory, so
 * streams are fetched with its Referer header; loadUrl gives Glide image loads the same header.
 */
package smb.z.play.video

import android.graphics.drawable.Drawable
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.Headers
import java.util.HashMap
import smb.z.base.application.BaseApplication

object PlayerViewHelper {

    /**
     * The player is built on the first getExoPlayer call, after which every caller gets this same
     * instance.
     */
    private val _player: ExoPlayer by lazy {
        ExoPlayer.Builder(BaseApplication.appCxt).setMediaSourceFactory(DefaultMediaSourceFactory(BaseApplication.appCxt).apply {
            setDataSourceFactory(CronetEngineUtil.getCronetDataSource())
        }).build()
    }

    fun getExoPlayer() = _player
}

fun RequestManager.loadUrl(url: String) =
    `as`(Drawable::class.java).load(HashMap<String, String>().apply {
        put("Referer", "https://www.videoapp.example/")
    }.let { headers -> GlideUrl(url, Headers { headers }) })
