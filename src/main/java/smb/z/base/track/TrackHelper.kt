/*
 * Fetches source-attribution info through the ElleRixTrack SDK on the IO dispatcher. Each call
 * sets up the SDK with a host chosen by build type, a shared OkHttp client that carries the
 * HostSetting interceptor, and debug output tied to AppConfig.isDebug.
 */
package smb.z.base.track

import android.content.Context
import com.ellerix.track.ElleRixTrack
import com.ellerix.track.bean.SourceInfoBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import smb.z.base.BuildConfig
import smb.z.base.application.AppConfig
import smb.z.base.http.HostSetting

object TrackHelper {
    /**
     * Reads the url getter once and keeps that host for the process.
     */
    private val TRACK_URL by lazy {
        url
    }

    private val trackClient = OkHttpClient.Builder().addInterceptor(HostSetting).build()

    // Debug builds report to the test host
    private val url :String get() = if (BuildConfig.APP_DEBUG) "https://accountapi-test.example" else "https://accountapi.example"
    suspend fun getSourceInfo(context :Context):SourceInfoBean?{
        return withContext(Dispatchers.IO){
            // A null isDebug turns debug off, since only true passes.
            ElleRixTrack.create(context).setHost(TRACK_URL).setOkHttpClient(trackClient).setProduct("YOUR_PRODUCT_ID").enableDebug(AppConfig.isDebug == true).getSourceInfo()
        }
    }
}
