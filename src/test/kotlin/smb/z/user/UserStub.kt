package smb.z.user

import org.json.JSONObject
import smb.z.StubServer
import smb.z.play.detail.PlayStub

/** What the me tab and history tests share: the stub's demo member, signed in, with watched albums. */
object UserStub {
    /** Signs the app in as the demo member with [diamonds] who watched [albums], oldest first. */
    fun signInDemo(vararg albums: Int, diamonds: Int = 100) {
        val token = PlayStub.signIn(member = true, diamonds = diamonds)
        // Each album gets a record at episode 3 of a 2 s video, in the given order.
        albums.forEach { PlayStub.post("/v1/album/add-play-log", token, "album_id" to it, "serial_number" to 3, "video_duration" to 2) }
    }

    fun lastRequest(path: String): JSONObject {
        val requests = StubServer.state().getJSONArray("requests")
        // Searches from the newest request and throws when no request hit the path.
        return (requests.length() - 1 downTo 0).map { requests.getJSONObject(it) }.first { it.getString("path") == path }
    }
}
