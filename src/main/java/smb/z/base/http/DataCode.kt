/*
 * Treats either 10048 or 10001 as an expired-login response code.
 */
package smb.z.base.http

object DataCode {

    const val LOGIN_AGAIN = 10048
}

val Int.isLoginExpire: Boolean
    get() = (this == DataCode.LOGIN_AGAIN || this == 10001)
