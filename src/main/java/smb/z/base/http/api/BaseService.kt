/*
 * Declares the Retrofit guest-login endpoint, which posts the source site as a form field.
 */
package smb.z.base.http.api

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface BaseService {

    @FormUrlEncoded
    @POST("/v1/member/guest-login")
    suspend fun guestLogin(@Field("source_site") sourceSite: String): GuestLoginBean?
}
