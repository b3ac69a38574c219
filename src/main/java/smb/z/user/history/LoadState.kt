package smb.z.user.history

/**
 * Paging states emitted by HistoryViewModel, starting at Default before any request.
 */
sealed interface LoadState {
    object Default : LoadState//默认，未进行数据加载的状态
    object Loading : LoadState//正在加载
    object LoadFailure : LoadState//加载失败重新加载
    object NoMoreData : LoadState//没有更多了
    object LoadSuccessful : LoadState//加载成功
}
