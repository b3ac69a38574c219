/*
 * Produces a per-install device ID, cached in memory and persisted through MMKVUtil under KEY_NAME
 * so later calls return the same value. On first use it hashes Build properties together with a
 * serial number or ANDROID_ID into an upper-case UUID string.
 */
package smb.z.base.util

import android.content.Context
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import smb.z.base.mmkv.MMKVUtil
import java.util.Locale
import java.util.UUID

object DeviceUtil {
    /**
     * An empty value means the ID has not been loaded or computed yet in this process.
     */
    private var _uuid = ""
    fun getNativeDeviceId(context: Context): String {
        if (_uuid.isNotEmpty()) {
            return _uuid
        }
        var uuid = MMKVUtil.decodeString(KEY_NAME) ?: ""
        if (!TextUtils.isEmpty(uuid)) {
            _uuid = uuid
            return uuid
        }
        val deviceId = StringBuilder()
        deviceId.append("SmbVideo").append(Build.BOARD).append(Build.CPU_ABI).append(
            Build.DEVICE
        ).append(Build.MANUFACTURER).append(Build.MODEL)
            .append(Build.PRODUCT)
        var serialNumber: String?
        try {
            // Reads the static SERIAL field through reflection; any exception falls back to the
            // placeholder that triggers the ANDROID_ID lookup.
            serialNumber = Build::class.java.getField("SERIAL").get(null).toString()
        } catch (e: Exception) {
            serialNumber = "serial"
        }
        if (serialNumber == "unknown" || serialNumber == "serial") {
            serialNumber =
                Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        }
        // Both UUID halves come from Int hashCodes widened to Long. The +1000 is done in Int
        // arithmetic, so it can wrap. Example: hashes 5 and 7 give UUID(1005, 7), which prints as
        // 00000000-0000-03ED-0000-000000000007.
        uuid = UUID(
            (deviceId.toString().hashCode() + 1000).toLong(),
            serialNumber.orEmpty().hashCode().toLong()
        ).toString().uppercase(Locale.getDefault())
        _uuid = uuid
        MMKVUtil.encodeString(KEY_NAME, uuid)
        return uuid
    }
    private const val KEY_NAME = "smb_android_unique_device_id"
}
