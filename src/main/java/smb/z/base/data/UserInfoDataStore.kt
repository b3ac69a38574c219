/*
 * Stores the user's profile (name, email, avatar URL, diamond count, countdown timestamp) in one
 * proto DataStore file. Getters return flows mapped from the stored message, which emit again
 * after each update; two synchronous variants block for the current value. Setters are suspend
 * functions that rebuild the message and leave untouched fields as they were.
 */
package smb.z.base.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.dataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking
import smb.z.base.UserInfoProto
import smb.z.base.log.logd

/**
 * The delegate gives one DataStore per process for this file, read and written through
 * UserInfoSerializer.
 */
internal val Context.userInfoDataStore: DataStore<UserInfoProto> by dataStore(
    fileName = "userInfoProto.pb",
    serializer = UserInfoSerializer
)

object UserInfoDataStore {
    private const val TAG="UserInfoDataStore"
    // Each getter maps the whole stored message to one field, so a change to any field also makes
    // these flows emit.
    fun getUserName(context: Context): Flow<String> {
        return context.userInfoDataStore.data
            .map { userInfo ->
                userInfo.userName
            }
    }

    fun getUserEmail(context: Context): Flow<String> {
        return context.userInfoDataStore.data
            .map { userInfo ->
                userInfo.email
            }
    }
    fun getUserInfoFlow(context: Context): Flow<UserInfoProto> {
        return context.userInfoDataStore.data
    }
    // runBlocking holds the calling thread until the first stored value is read from disk.
    fun getUserEmailSynchronous(context: Context): String {
        return runBlocking {
            context.userInfoDataStore.data.first().email
        }
    }

    fun getFaceUrl(context: Context): Flow<String> {
        return context.userInfoDataStore.data
            .map { userInfo ->
                userInfo.faceUrl
            }
    }

    fun getDiamondCount(context: Context): Flow<Int> {
        return context.userInfoDataStore.data
            .map { userInfo ->
                userInfo.diamond
            }
    }
    fun getDiamondCountSynchronous(context: Context): Int {
        return runBlocking {
            context.userInfoDataStore.data.first().diamond
        }
    }

    fun getCountdown(context: Context): Flow<Long> {
        return context.userInfoDataStore.data
            .map { userInfo ->
                userInfo.countdown
            }
    }

    // updateData runs as an atomic read-modify-write, so concurrent updates don't overwrite each
    // other's fields.
    suspend fun setDiamondCount(context: Context, diamond: Int) {
        context.userInfoDataStore.updateData { userInfo ->
            userInfo.toBuilder()
                .setDiamond(diamond)
                .build()
        }
    }


    // Replaces all four fields in one transaction; countdown is kept.
    suspend fun setUserInfo(context: Context,name:String,email: String,faceUrl:String,diamond: Int) {
        logd("setUserInfo email $email",TAG)
        logd("setUserInfo diamond $diamond",TAG)
        context.userInfoDataStore.updateData { userInfo ->
            userInfo.toBuilder()
                .setUserName(name)
                .setEmail(email)
                .setFaceUrl(faceUrl)
                .setDiamond(diamond)
                .build()
        }
    }
    // The time is taken before the update, so the stored value is the moment of the call, in
    // milliseconds since the epoch.
    suspend fun setCountdownTime(context: Context) {
        val currentTimeMillis = System.currentTimeMillis()

        context.userInfoDataStore.updateData { userInfo ->
            userInfo.toBuilder()
                .setCountdown(currentTimeMillis)
                .build()
        }
    }

}
