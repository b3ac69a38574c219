/*
 * Retrofit API that posts the current app version as a form field and returns the latest-version
 * info, possibly null.
 */
package smb.z.base.update

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface AppService {
    @FormUrlEncoded
    @POST("/v1/app-version/get-latest-version")
    suspend fun getAppVersionInfo(@Field("app_version") appVersion: String):AppVersionInfoBean?
}
