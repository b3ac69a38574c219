/*
 * Fetches the theatre list on request and exposes it as two state flows, a loading flag and the
 * most recent non-null data. Observers collect the read-only views, and only getTheatreList writes
 * to them.
 */
package smb.z.theatre

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import smb.z.theatre.data.bean.TheatreData

class TheatreViewModel(application: Application) : AndroidViewModel(application) {
    private val repository = TheatreRepository()

    /**
     * Starts false, so observers see an idle state until the first request.
     */
    private val _loading = MutableStateFlow<Boolean>(false)
    val loading: StateFlow<Boolean> = _loading.asStateFlow()

    private val _theatreData = MutableStateFlow<TheatreData?>(null)
    val theatreData: StateFlow<TheatreData?> = _theatreData.asStateFlow()

    fun getTheatreList() {
        viewModelScope.launch {
            _loading.emit(true)
            val bean = repository.getTheatreList()
            val theatreData = bean?.data
            // A null response or null data field keeps the previous list rather than clearing it.
            if (theatreData != null) {
                _theatreData.emit(theatreData)
            }
            _loading.emit(false)
        }
    }
}
