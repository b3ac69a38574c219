/*
 * Builds one CronetEngine for the process from the application context and supplies ExoPlayer with
 * Cronet data source factories whose requests carry a fixed Referer header.
 */
package smb.z.play.video

import androidx.annotation.OptIn
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.cronet.CronetDataSource
import java.util.concurrent.Executors
import org.chromium.net.CronetEngine
import smb.z.base.application.BaseApplication

object CronetEngineUtil {
    val cronetEngine: CronetEngine = CronetEngine.Builder(BaseApplication.appCxt)
        .build()

    @OptIn(UnstableApi::class)
    fun getCronetDataSource(): CronetDataSource.Factory =
        CronetDataSource.Factory(cronetEngine, Executors.newCachedThreadPool()).apply {
            val headers = mapOf(
                "Referer" to "https://www.videoapp.example"
            )
            setDefaultRequestProperties(headers)
        }
}
