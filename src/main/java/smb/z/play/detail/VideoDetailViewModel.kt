/*
 * Loads and exposes the data for the video detail screen: user info, the SKU list and the results
 * of unlocking episodes. initData runs from init and fetches user info and SKUs in parallel,
 * bracketing the work with DataLoading and DataLoadFinish events. unlockEpisode sends Unlocking
 * and UnlockFinish events, reports failures, refreshes the diamond count and publishes the
 * unlocked URL. Repository errors are caught with runCatching and become missing data rather than
 * crashes.
 */
package smb.z.play.detail

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import smb.z.base.application.BaseApplication
import smb.z.base.data.UserInfoDataStore
import smb.z.base.log.logd
import smb.z.base.mmkv.MMKVUtil
import smb.z.play.DataInitEvent
import smb.z.play.PlayViewModel
import smb.z.play.detail.bean.SkuInfo
import smb.z.play.detail.bean.UnlockEpisodeInfo
import smb.z.play.detail.bean.UserInfoAbout
import smb.z.widget.toast.showErrorToast

class VideoDetailViewModel : PlayViewModel() {

    private val repository = VideoDetailRepository()

    /**
     * Has no replay, so an unlock result emitted while nothing is collecting is not redelivered to
     * later collectors.
     */
    private val _unlockEpisode = MutableSharedFlow<UnlockEpisodeInfo>()
    val unlockEpisode: SharedFlow<UnlockEpisodeInfo> = _unlockEpisode.asSharedFlow()


    /**
     * Stays null until a non-empty list arrives; an empty or failed response leaves the previous
     * value.
     */
    private val _skuList = MutableStateFlow<List<SkuInfo>?>(null)
    val skuList: StateFlow<List<SkuInfo>?> = _skuList.asStateFlow()


    private val _userInfo = MutableStateFlow<UserInfoAbout.UserInfo?>(null)
    val userInfo: StateFlow<UserInfoAbout.UserInfo?> = _userInfo.asStateFlow()

    private val _event: MutableSharedFlow<VideoDetailEvent> = MutableSharedFlow()
    val event: SharedFlow<VideoDetailEvent> = _event.asSharedFlow()

    private val KEY_SHOW_TIPS = "show_detail_play_tips"

    init {
        initData()
    }


    fun unlockEpisode(index: Int, albumId: String, serialNumber: String) {

        viewModelScope.launch {
            _event.emit(VideoDetailEvent.Unlocking)
            // UnlockFinish is emitted before a null or failed response returns, so the loading
            // dialog closes.
            val bean = runCatching {
                repository.unlockEpisode(albumId = albumId, serialNumber = serialNumber)
            }.getOrNull()

            _event.emit(VideoDetailEvent.UnlockFinish)
            bean ?: return@launch

            // A failed response still falls through, so the diamond refresh runs and a URL is
            // published if data carries one.
            if (!bean.isSuccessful()) {
                if (bean.isDiamondInsufficient()) {
                    _event.emit(VideoDetailEvent.DiamondInsufficient)
                }
                bean.getErrorMessageTips()?.let {
                    showErrorToast(it)
                }
            }

            // Runs on success and on failure, updating only the stored diamond count and not the
            // userInfo flow.
            refreshDiscountInfo()

            bean.data?.url?.let {
                _unlockEpisode.emit(
                    UnlockEpisodeInfo(
                        index = index, url = it
                    )
                )
            }
        }
    }

    fun savePlayRecord(
        albumId: Int, serialNumber: Int, playTime: Long, videoDuration: Long
    ) {
        viewModelScope.launch {
            runCatching { repository.savePlayRecord(albumId, serialNumber, playTime, videoDuration) }
        }
    }

    /**
     * Repository exceptions propagate to the caller. The data store is written before the flow is
     * emitted, and a response without userInfo leaves both untouched.
     */
    suspend fun getUserInfo(): UserInfoAbout.UserInfo? {
        val bean = repository.getUserInfo()
        val info = bean?.data?.userInfo ?: return null

        UserInfoDataStore.setUserInfo(
            BaseApplication.appCxt, info.userName, info.memberEmail, info.avatar, info.currentDiamond
        )
        _userInfo.emit(info)
        return info
    }

    fun getSkuList() {
        logd(" 1 viewModel.getSkuList()", "SkuDialog")
        viewModelScope.launch {
            logd(" 2viewModel.getSkuList()", "SkuDialog")
            val bean = runCatching { repository.getSkuList() }.getOrNull() ?: return@launch
            val data = bean.data
            logd("3 data $data ", "SkuDialog")
            // Null, empty and failed responses are all dropped silently, so collectors of skuList
            // never see an empty list.
            if (data.isNullOrEmpty()) return@launch

            logd("4 data ", "SkuDialog")
            _skuList.emit(data)
        }
    }


    private fun refreshDiscountInfo() {
        viewModelScope.launch {
            val bean = runCatching { repository.getDiscountInfo() }.getOrNull() ?: return@launch
            val data = bean.data ?: return@launch
            val currentDiamond = data.currentDiamond
            UserInfoDataStore.setDiamondCount(BaseApplication.appCxt, currentDiamond)
        }
    }

    fun initData() {
        viewModelScope.launch {
            _event.emit(VideoDetailEvent.DataLoading)

            // Both requests start together. A failure in either becomes null without cancelling
            // the other.
            val infoDeferred = async {
                runCatching { getUserInfo() }.getOrNull()
            }

            val skuDeferred = async {
                runCatching { repository.getSkuList() }.getOrNull()?.data
            }

            val info = infoDeferred.await()
            val skuList = skuDeferred.await()

            // Emitted once both awaits return, so any loading indicator closes even when both
            // requests failed.
            _event.emit(VideoDetailEvent.DataLoadFinish)

            // 等全部完成后一次性刷新
            if (!skuList.isNullOrEmpty()) {
                _skuList.emit(skuList)
            }
            // Emitted even when null, so a failed fetch here resets userInfo to null after
            // getUserInfo may already have set it.
            _userInfo.emit(info)
            logd("initData 4 data ", "SkuDialog")
        }
    }

    fun refreshUserInfo() {
        viewModelScope.launch {
            runCatching { getUserInfo() }
        }
    }

    fun getVideoDataInitEvent(): SharedFlow<DataInitEvent> = dataInitEvent

    /**
     * Works as a once-only check: when the stored flag is false, it stores true and returns true,
     * and every later call returns false.
     */
    fun isShowTips(): Boolean {
        val show = MMKVUtil.decodeBoolean(KEY_SHOW_TIPS)
        if (!show) {
            MMKVUtil.encodeBoolean(KEY_SHOW_TIPS, true)
        }
        return !show
    }
}
