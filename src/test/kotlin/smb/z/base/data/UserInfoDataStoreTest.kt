/*
 * Writes profile fields and a diamond count through UserInfoDataStore, then reads them back. Some
 * go through flows, taking the first emission, and some through the synchronous getters. The test
 * then checks that the countdown is stamped with the current time.
 */
package smb.z.base.data

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UserInfoDataStoreTest {

    @Test
    fun profileDiamondsAndCountdownAreStoredAndRead() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Context>()
        UserInfoDataStore.setUserInfo(context, "Mia", "mia@example.com", "http://img/face.png", 40)
        UserInfoDataStore.setDiamondCount(context, 25)
        assertEquals("Mia", UserInfoDataStore.getUserName(context).first())
        assertEquals("mia@example.com", UserInfoDataStore.getUserEmailSynchronous(context))
        assertEquals("http://img/face.png", UserInfoDataStore.getFaceUrl(context).first())
        assertEquals(25, UserInfoDataStore.getDiamondCountSynchronous(context))
        // The time is taken before setCountdownTime runs. A stored value at or after it shows the
        // stamp is the current time in milliseconds, not a fixed or older value.
        val before = System.currentTimeMillis()
        UserInfoDataStore.setCountdownTime(context)
        assertTrue(UserInfoDataStore.getCountdown(context).first() >= before)
    }
}
