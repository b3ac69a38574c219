/*
 * Data layer for the detail screen: each suspend method passes its arguments unchanged to the
 * matching PlayService call and returns that call's nullable result. Callers must therefore run
 * these methods in a coroutine and handle a null result.
 */
package smb.z.play.detail

import smb.z.base.http.OkHttp
import smb.z.base.http.converter.BaseDataBean
import smb.z.play.api.PlayService
import smb.z.play.detail.bean.DiamondInfoBean
import smb.z.play.detail.bean.EpisodeDetailInfoBean
import smb.z.play.detail.bean.EpisodeUnlockBean
import smb.z.play.detail.bean.EpisodesBean
import smb.z.play.detail.bean.SkuListBean
import smb.z.play.detail.bean.UserInfoBean

class VideoDetailRepository {
    /**
     * Obtained from OkHttp.getApi once per repository instance and shared by every method.
     */
    private val service = OkHttp.getApi(PlayService::class.java)

    suspend fun getEpisodeDetail(albumId: String): EpisodeDetailInfoBean? {
        return service.getEpisodeDetail(albumId)
    }

    suspend fun getEpisodes(albumId: String): EpisodesBean? {
        return service.getEpisodes(albumId)
    }

    suspend fun getUserInfo(): UserInfoBean? {
        return service.getUserInfo()
    }

    suspend fun getDiscountInfo(): DiamondInfoBean? {
        return service.getDiscountInfo()
    }

    suspend fun getSkuList(): SkuListBean? {
        return service.getSkuList()
    }

    /**
     * Album and episode ids are Int here but String in unlockEpisode and the fetch methods, so
     * callers convert between the two forms.
     */
    suspend fun savePlayRecord(albumId: Int, serialNumber: Int, playTime: Long, videoDuration: Long): BaseDataBean? {
        return service.savePlayRecord(albumId, serialNumber, playTime, videoDuration)
    }

    suspend fun unlockEpisode(albumId: String, serialNumber: String): EpisodeUnlockBean? {
        return service.unlockEpisode(albumId, serialNumber)
    }


}
