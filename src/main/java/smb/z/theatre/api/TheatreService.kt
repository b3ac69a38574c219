/*
 * Declares a Retrofit GET endpoint that returns the theatre list bean, or null.
 */
package smb.z.theatre.api

import retrofit2.http.GET
import smb.z.theatre.data.bean.TheatreListDataBean

interface TheatreService {
    @GET("/v1/album/index-list")
    suspend fun getTheatreList() : TheatreListDataBean?
}
