package smb.z.base.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.dataStore
import smb.z.base.UserInfoProto

/**
 * The delegate gives one DataStore per process for this file, which DataStore requires.
 */
internal val Context.userInfoDataStore: DataStore<UserInfoProto> by dataStore(
    fileName = "userInfoProto.pb",
    serializer = UserInfoSerializer
)
