package smb.z

import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

/**
 * The stub server (stubs/server.py) for the tests: started once per test JVM on a free port of
 * 127.0.0.1, with the host setting `smb.host` pointed at it.
 */
object StubServer {
    /**
     * Lazy, so the server process starts at most once per JVM.
     */
    val url: String by lazy {
        // Port 0 lets the server choose a free port; it must print "PORT <n>" as its first stdout
        // line.
        val process = ProcessBuilder("python3", "stubs/server.py", "--port", "0")
            .redirectError(ProcessBuilder.Redirect.INHERIT).start()
        // Ends the server when the JVM exits.
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        // Blocks until the server reports its port.
        val port = process.inputStream.bufferedReader().readLine().removePrefix("PORT ").trim()
        "http://127.0.0.1:$port"
    }

    /** Points the app at the stub server (again, after a test pointed it elsewhere). */
    fun use(): String = url.also { System.setProperty("smb.host", it) }

    fun state(): JSONObject = JSONObject(request("GET", "/_stub/state", null))

    fun control(json: String): String = request("POST", "/_stub/control", json)

    private fun request(method: String, path: String, body: String?): String {
        val connection = URL(url + path).openConnection() as HttpURLConnection
        connection.requestMethod = method
        if (body != null) {
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.outputStream.use { it.write(body.toByteArray()) }
        }
        // HttpURLConnection throws here on error statuses of 400 and above, so a failing stub call
        // fails the test.
        return connection.inputStream.bufferedReader().use { it.readText() }
    }
}
