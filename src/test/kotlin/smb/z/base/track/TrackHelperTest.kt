/*
 * Exercises TrackHelper.getSourceInfo and the track client against the stub server. The tests
 * change the stub's seed or its failure rules, then put the host or the seed back in finally
 * blocks, so later tests see the stub as seeded.
 */
package smb.z.base.track

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.ellerix.track.ElleRixTrack
import com.ellerix.track.track.TrackClient
import java.net.ServerSocket
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import smb.z.StubServer

@RunWith(RobolectricTestRunner::class)
class TrackHelperTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun sourceInfoComesFromTheStubAndIsCached() = runBlocking {
        StubServer.use()
        val info = TrackHelper.getSourceInfo(context)!!
        assertEquals("10001", info.sourcePid)
        assertEquals("google-play", info.custom)
        // With the host pointing at a port nothing listens on, the second call can still return
        // equal info only from its cache.
        System.setProperty("smb.host", "http://127.0.0.1:" + ServerSocket(0).use { it.localPort })
        try {
            assertEquals(info, TrackHelper.getSourceInfo(context))
        } finally {
            StubServer.use()
        }
    }

    @Test
    fun withoutAWebSourceTheUnavailableReferrerEndsInNull() = runBlocking {
        StubServer.use()
        // Empty source_site in the stub's track data; withTimeout turns a call that never
        // completes into a failure after 10 s instead of a hang.
        StubServer.control("""{"reset": true, "track": {"source_site": ""}}""")
        try {
            assertNull(withTimeout(10_000) { TrackHelper.getSourceInfo(context) })
        } finally {
            StubServer.control("""{"reset": true}""")
        }
    }

    @Test
    fun aFailedTrackReportIsToldToTheCaller() = runBlocking {
        StubServer.use()
        // The stub is reset and made to fail the get_info path. The callback records every code
        // the client reports, and one of them must be FAILURE.
        StubServer.control("""{"reset": true, "fail": {"path": "/app/v2/get_info"}}""")
        val codes = mutableListOf<Int>()
        TrackClient(context, true) { code, _ -> codes += code }.reportTrack(System.getProperty("smb.host"), "YOUR_PRODUCT_ID")
        assertTrue(ElleRixTrack.ResponseCode.FAILURE in codes)
    }
}
