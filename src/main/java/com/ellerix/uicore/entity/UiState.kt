/*
 * Screen state as Success, Fail or Loading, each tagged with an Int type.
 */
package com.ellerix.uicore.entity

sealed class UiState {

    data class Success(val type: Int = 0) : UiState()

    data class Fail(val type: Int = 0, val errorCode: Int = -1, val errorMsg: String = "") :
        UiState()

    data class Loading(val type: Int = 0) : UiState()
}
