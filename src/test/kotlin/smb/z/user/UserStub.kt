package smb.z.user

import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import smb.z.StubServer
import smb.z.base.data.AppToken

/** What the me tab and history tests share: the stub's demo member, signed in, with watched albums. */
object UserStub {
    fun post(path: String, token: String, vararg fields: Pair<String, Any>): JSONObject {
        val c = URL(StubServer.url + path).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        c.setRequestProperty("Token", token)
        c.outputStream.use { out -> out.write(fields.joinToString("&") { "${it.first}=${it.second}" }.toByteArray()) }
        return JSONObject(c.inputStream.bufferedReader().readText())
    }

    /** Signs the app in as the demo member (100 diamonds) who watched [albums], oldest first. */
    fun signInDemo(vararg albums: Int) {
        val token = post("/v1/member/login", "", "email" to "demo@mail.example",
            "password" to "fd6138204c4eb1dd19e63896c1557e27").getJSONObject("data").getString("token")
        albums.forEach { post("/v1/album/add-play-log", token, "album_id" to it, "serial_number" to 3, "video_duration" to 2) }
        AppToken.setUserToken(token, true)
    }

    fun lastRequest(path: String): JSONObject {
        val requests = StubServer.state().getJSONArray("requests")
        return (requests.length() - 1 downTo 0).map { requests.getJSONObject(it) }.first { it.getString("path") == path }
    }

    /** Closes the screens a test started and lets what they leave on the main looper (a DataStore update) run out. */
    fun close(started: List<ActivityController<*>>) {
        started.filter { !it.get().isDestroyed }.forEach { it.pause().stop().destroy() }
        repeat(10) {
            runCatching { shadowOf(android.os.Looper.getMainLooper()).idle() }
            Thread.sleep(50)
        }
    }
}
