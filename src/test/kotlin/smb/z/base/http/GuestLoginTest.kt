/*
 * Tests guest login and the requests that follow it against the stub server, reading back what the
 * stub recorded. The first test links the issued token to a guest user, then checks the headers
 * that the next request carries. The second points the host at a port nothing listens on, to see
 * how a network failure is mapped. The third captures OkHttp's java.util.logging output. Each test
 * that changes the host sets it back with StubServer.use.
 */
package smb.z.base.http

import java.net.ServerSocket
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import smb.z.StubServer
import smb.z.base.data.AppToken
import smb.z.base.http.api.BaseViewModel
import smb.z.base.update.AppVersionUpdate

@RunWith(RobolectricTestRunner::class)
class GuestLoginTest {

    @Test
    fun guestLoginStoresTheTokenThatLaterRequestsCarry() = runBlocking {
        StubServer.use()
        // guestLogin returns true on success. The token is then set, but isUserLogin stays false.
        assertTrue(BaseViewModel().guestLogin())
        val token = AppToken.userToken
        assertTrue(token.isNotEmpty())
        assertTrue(!AppToken.isUserLogin)

        AppVersionUpdate.getAppVersionInfo("1.0.0")
        val state = StubServer.state()
        // The guests map gives a user id for each guest. The lookup keeps the first user whose
        // tokens list contains the token just issued, so guests from earlier tests do not match;
        // first throws if none does.
        val guest = state.getJSONObject("users").getJSONObject(state.getJSONObject("guests").keys().asSequence()
            .map { state.getJSONObject("guests").get(it).toString() }.first { uid ->
                state.getJSONObject("users").getJSONObject(uid).getJSONArray("tokens").toString().contains(token)
            })
        assertEquals("guest login posts the install source", "google-play", guest.optString("source_site"))
        val requests = state.getJSONArray("requests")
        // The last recorded request is the version check made after login. It must carry the
        // token, the platform, the server language code and the guest's device as identity_id.
        val headers = requests.getJSONObject(requests.length() - 1)
        assertEquals("/v1/app-version/get-latest-version", headers.getString("path"))
        assertEquals(token, headers.getString("token"))
        assertEquals("android", headers.getString("user_type"))
        assertEquals("EN", headers.getString("language"))
        assertEquals(guest.getString("device"), headers.getString("identity_id"))
    }

    @Test
    fun aNetworkFailureBecomesCodeMinusOne() = runBlocking {
        // Binding port 0 and closing the socket right away yields a free port that refuses
        // connections. getAppVersionInfo must still return a bean, with code -1 and not
        // successful.
        val closedPort = ServerSocket(0).use { it.localPort }
        System.setProperty("smb.host", "http://127.0.0.1:$closedPort")
        try {
            val bean = AppVersionUpdate.getAppVersionInfo("1.0.0")!!
            assertEquals(-1, bean.code)
            assertTrue(!bean.isSuccessful())
        } finally {
            StubServer.use()
        }
    }

    @Test
    fun aReleaseBuildWritesNoTokenToTheLog() = runBlocking {
        StubServer.use()
        val logged = mutableListOf<String>()
        // OkHttp logs through java.util.logging under its client class name. This handler collects
        // every message sent during login and the version check, and the handler is removed even
        // when a call fails.
        val logger = Logger.getLogger(OkHttpClient::class.java.name)
        val handler = object : Handler() {
            override fun publish(record: LogRecord) { logged += record.message }
            override fun flush() {}
            override fun close() {}
        }
        logger.addHandler(handler)
        try {
            assertTrue(BaseViewModel().guestLogin())
            AppVersionUpdate.getAppVersionInfo("1.0.0")
        } finally {
            logger.removeHandler(handler)
        }
        assertTrue(logged.none { it.contains(AppToken.userToken) })
    }
}
