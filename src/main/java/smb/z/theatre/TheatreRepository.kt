/*
 * Forwards the theatre list request to the TheatreService that OkHttp.getApi supplies.
 */
package smb.z.theatre

import smb.z.base.http.OkHttp
import smb.z.theatre.api.TheatreService

class TheatreRepository {
    private val service = OkHttp.getApi(TheatreService::class.java)

    suspend fun getTheatreList() = service.getTheatreList()
}
