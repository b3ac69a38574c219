/*
 * Forwards each album id to the PlayService API obtained from OkHttp and returns its response
 * bean, which may be null.
 */
package smb.z.play

import androidx.lifecycle.ViewModel
import smb.z.base.http.OkHttp
import smb.z.play.api.PlayService
import smb.z.play.detail.bean.EpisodeDetailInfoBean
import smb.z.play.detail.bean.EpisodesBean

class PlayRepository : ViewModel() {
    private val service = OkHttp.getApi(PlayService::class.java)
    /**
     * Exceptions from the API call reach the caller, and PlayViewModel wraps each call in
     * runCatching.
     */
    suspend fun getEpisodeDetail(albumId: String): EpisodeDetailInfoBean? = service.getEpisodeDetail(albumId)
    suspend fun getEpisodes(albumId: String): EpisodesBean ? = service.getEpisodes(albumId)
}
