/*
 * Loads paged browsing history from UserInfoService into a Compose-observable list and reports
 * progress through loadState. Each getHistoryList call launches a coroutine in viewModelScope that
 * emits Loading, fetches one page, then emits LoadFailure, NoMoreData or LoadSuccessful. Only a
 * full page advances _page, so a call with default arguments fetches the next page after a
 * successful one. Page one replaces the contents of listData, and any other page appends to it.
 */
package smb.z.user.history

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import smb.z.base.http.OkHttp
import smb.z.base.log.logd
import smb.z.user.api.UserInfoService

class HistoryViewModel : ViewModel() {
    private val TAG = "HistoryViewModel"

    private val service = OkHttp.getApi(UserInfoService::class.java)

    val listData: SnapshotStateList<HistoryInfo> = mutableStateListOf()

    private val _loadState= MutableStateFlow<LoadState>(LoadState.Default)
    val loadState: StateFlow<LoadState> = _loadState.asStateFlow()


    private var _page = 1
    private val _pageSize = 10
    private var job: Job? = null

    /**
     * 历史浏览记录列表
     *
     * @param page 页数
     *
     * @param pageSize 每页条数
     *
     */
    fun getHistoryList(page: Int = _page, pageSize: Int = _pageSize) {
        // A page-one refresh cancels the load still in flight, so no older page is appended after
        // page one; other calls are not cancelled or serialized.
        if (page == 1) job?.cancel()
        job = viewModelScope.launch {
            _loadState.emit(LoadState.Loading)
            // Any exception from the call becomes null and ends in LoadFailure, but
            // CancellationException is rethrown so a cancelled page-one refresh stops without
            // emitting anything.
            val res: HistoryListBean? = runCatching { service.getHistoryList(page, pageSize) }.getOrElse { if (it is CancellationException) throw it else null }
            val data = res?.data
            if (data == null) {
                logd("LoadState.LoadFailure", TAG)
                _loadState.emit(LoadState.LoadFailure)
                return@launch
            }
            // 添加历史列表
            val history:List<HistoryInfo>? = data.list
            if (history == null) {
                logd("LoadState.LoadFailure", TAG)
                _loadState.emit(LoadState.LoadFailure)
                return@launch
            }
            // 加载的记录小于展示的记录条数，不再加载。
            when {
                (history.size < _pageSize) -> {
                    // The size is checked against _pageSize, not the pageSize argument, and _page
                    // is left unchanged on this branch.
                    logd("LoadState.NoMoreData", TAG)
                    _loadState.emit(LoadState.NoMoreData)
                }
                else -> {
                    logd("LoadState.LoadSuccessful", TAG)
                    // The next page follows the server's current_page, not the requested page:
                    // current_page 3 gives _page 4, and a missing current_page gives 2.
                    _page = (data.current_page ?: 1) + 1
                    _loadState.emit(LoadState.LoadSuccessful)
                }
            }
            // 第一页，先清空所有
            if (page == 1) {
                listData.clear()
            }
            listData.addAll(history)
        }
    }
}
