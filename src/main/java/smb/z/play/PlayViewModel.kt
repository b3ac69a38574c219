/*
 * Loads album data by id on viewModelScope and exposes the results as read-only StateFlows.
 * getEpisodeDetail updates episodeDetailInfo on its own. getEpisodeInfo fetches episodes and
 * detail at the same time and publishes them together as one DataInfo. When that combined load
 * fails, an event goes out on a SharedFlow instead.
 */
package smb.z.play

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import smb.z.play.detail.bean.EpisodeDetailInfo
import smb.z.play.detail.bean.Episodes

open class PlayViewModel : ViewModel() {
    private val repository = PlayRepository()
    private val TAG = "PlayViewModel"
    private val _episodes = MutableStateFlow<List<Episodes>?>(null)
    val episodes = _episodes.asStateFlow()
    private val _episodeDetailInfo = MutableStateFlow<EpisodeDetailInfo?>(null)
    val episodeDetailInfo = _episodeDetailInfo.asStateFlow()
    /**
     * Set only when both requests succeed with data, so a failed reload keeps the earlier value.
     */
    private val _episodeDetail = MutableStateFlow<DataInfo?>(null)
    val episodeDetail = _episodeDetail.asStateFlow()

    /**
     * With no replay or buffer, an InitFailure emitted while nobody collects is dropped.
     */
    private val _dataInitEvent = MutableSharedFlow<DataInitEvent>()
    val dataInitEvent = _dataInitEvent.asSharedFlow()

    //获取专辑信息
    fun getEpisodeDetail(albumId: String?) {
        if (albumId.isNullOrEmpty()) return
        viewModelScope.launch {
            // A null or failed response or null data ends the job silently, leaving the previous
            // value in place.
            val bean = runCatching { repository.getEpisodeDetail(albumId) }.getOrNull() ?: return@launch
            val data = bean.data ?: return@launch
            _episodeDetailInfo.emit(data)
        }
    }

    //获取专辑列表和专辑信息
    fun getEpisodeInfo(albumId: String?) {
        if (albumId.isNullOrEmpty()) return
        viewModelScope.launch {
            // Both calls run in parallel, and runCatching turns a thrown error into null so one
            // failure cannot cancel the other or the scope.
            val resultEpisodes = async { runCatching { repository.getEpisodes(albumId) }.getOrNull() }
            val resultDetail = async { runCatching { repository.getEpisodeDetail(albumId) }.getOrNull() }

            val episodesBean = resultEpisodes.await()
            val detailBean = resultDetail.await()
            // Any failure in either call emits InitFailure. For example, episodes may succeed
            // while detail comes back null.
            if (episodesBean == null || detailBean == null || !episodesBean.isSuccessful() || !detailBean.isSuccessful()) {
                _dataInitEvent.emit(DataInitEvent.InitFailure)
            } else if (episodesBean.data == null || detailBean.data == null) {
                _dataInitEvent.emit(DataInitEvent.InitFailure)
            } else {
                _episodeDetail.emit(DataInfo(episodesBean.data, detailBean.data))
            }
        }
    }

}
