/*
 * Keeps the auth token in memory, loading it from MMKV on first read; setUserToken saves a
 * non-empty token and the login flag to both memory and MMKV. Login state is read from MMKV on
 * every access rather than from the in-memory copy.
 */
package smb.z.base.data

import smb.z.base.application.AppConfig
import smb.z.base.mmkv.MMKVUtil

object AppToken {
    private const val IS_USER_LOGIN = "is_user_login"
    private const val TOKEN_KEY = "lok_token_key"

    private var userLoginCache: Boolean = false
    var userToken: String
        get() {
            // An empty in-memory token means not loaded yet, so the getter goes to storage; if
            // storage is empty too, every read hits MMKV again.
            if (token.isNotEmpty()) {
                return token
            }
            userLoginCache = MMKVUtil.decodeBoolean(IS_USER_LOGIN, false)
            token = MMKVUtil.decodeString(TOKEN_KEY) ?: ""
            return token
        }
        private set(value) {
            token = value
        }
    val isUserLogin:Boolean get() = MMKVUtil.decodeBoolean(IS_USER_LOGIN, false)
    fun setUserLoginState(state:Boolean){
        MMKVUtil.encodeBoolean(IS_USER_LOGIN,state)
    }
    private var token: String = ""
    fun setUserToken(token: String?,isUserLogin: Boolean = false) {
        checkToken(token)
        // Null or empty input saves nothing: debug builds have already thrown in checkToken, and
        // release builds silently skip the write.
        if (token?.isNotEmpty() == true) {
            userToken = token
            MMKVUtil.encodeString(TOKEN_KEY, token)
            MMKVUtil.encodeBoolean(IS_USER_LOGIN,isUserLogin)
            this.userLoginCache = isUserLogin
        }
    }

    /**
     * 对token为空的检查：debug版本下token为空时直接抛出异常。
     */
    private fun checkToken(token: String?) {
        // Throws only when isDebug is true, so a null flag counts as release and lets the empty
        // token through.
        if (token.isNullOrEmpty()) {
            if (AppConfig.isDebug == true) {
                throw Exception("AppToken:token is null")
            }
        }
    }
}
