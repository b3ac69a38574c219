/*
 * Sets the stub's latest version and force flag, then checks what the version check offers for the
 * current version given. The finally block resets the stub to 1.0.0 without force.
 */
package smb.z.base.update

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import smb.z.StubServer

@RunWith(RobolectricTestRunner::class)
class AppVersionUpdateTest {

    @Test
    fun versionCheckGivesTheStubsNewerVersionAndForceFlag() = runBlocking {
        StubServer.use()
        StubServer.control("""{"version": {"latest": "1.2.0", "force": true}}""")
        try {
            // Current 1.0.0 against latest 1.2.0 offers "1.2.0" and carries the force flag.
            // Current 1.2.0 equals latest, so the offered version is "".
            val info = AppVersionUpdate.collectAppVersionInfo("1.0.0").value!!.data!!
            assertEquals(true, info.forceUpdate)
            assertEquals("1.2.0", info.offeredVersion())
            val same = AppVersionUpdate.getAppVersionInfo("1.2.0")!!.data!!
            assertEquals("", same.offeredVersion())
            assertNull("an empty version skips the request", AppVersionUpdate.getAppVersionInfo(""))
        } finally {
            StubServer.control("""{"version": {"latest": "1.0.0", "force": false}}""")
        }
    }
}
