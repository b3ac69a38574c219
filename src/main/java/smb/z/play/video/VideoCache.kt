/*
 * Builds one process-wide Media3 media source factory that reads video through a disk cache in the
 * app's cache directory and fetches misses from a Cronet-backed upstream source. The first call to
 * getMediaSourceFactory creates the cache and factory and stores them in _cacheFactory, and later
 * calls return that same instance, so url is only logged.
 */
package smb.z.play.video

import android.annotation.SuppressLint
import androidx.annotation.OptIn
import androidx.media3.common.util.UnstableApi
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.FileDataSource
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.source.MediaSource
import smb.z.base.application.BaseApplication
import smb.z.base.log.logd

@SuppressLint("StaticFieldLeak")
object VideoCache {

    private val TAG = "VideoCache"

    private val context = BaseApplication.appCxt
    /**
     * Cache cap of 1024 * 1024 * 1024 = 1,073,741,824 bytes; the least recently used data is
     * evicted beyond it.
     */
    private val maxBytes = 1024L * 1024L * 1024L

    @UnstableApi
    private val databaseProvider = StandaloneDatabaseProvider(context.applicationContext)

    @OptIn(markerClass = [UnstableApi::class])
    fun getMediaSourceFactory(url:String): MediaSource.Factory {
        // The factory and its cache are built once and shared by all later calls
        _cacheFactory?.let { return it }

        val cacheFolder = context.cacheDir
        logd("cache url:" + url, TAG)
        if (cacheFolder.exists()){
            logd("cache exists:" + cacheFolder.exists(), TAG)
        }
        // Media3 allows only one SimpleCache per folder at a time, so this must run once, which
        // the early return ensures.
        val simpleCache = SimpleCache(cacheFolder,LeastRecentlyUsedCacheEvictor(maxBytes),databaseProvider)

        val dataSourceFactory = CronetEngineUtil.getCronetDataSource()

        // Cached spans are read from files; missing ones come from upstream and are written into
        // simpleCache.
        val cacheDataSourceFactory = CacheDataSource.Factory()
            .setCacheReadDataSourceFactory(FileDataSource.Factory())
            .setCache(simpleCache)
            .setUpstreamDataSourceFactory(dataSourceFactory)

        val mediaSourceFactory = DefaultMediaSourceFactory(context).setDataSourceFactory(cacheDataSourceFactory)

        _cacheFactory = mediaSourceFactory
        return mediaSourceFactory
    }

    /**
     * Null until the first call.
     */
    private var _cacheFactory: MediaSource.Factory? = null
}
