/*
 * Tells DataStore how to turn UserInfoProto to and from protobuf bytes; the default instance
 * stands in when no file exists yet.
 */
package smb.z.base.data

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.Serializer
import com.google.protobuf.InvalidProtocolBufferException
import java.io.InputStream
import java.io.OutputStream
import smb.z.base.UserInfoProto

object UserInfoSerializer : Serializer<UserInfoProto> {
    override val defaultValue: UserInfoProto
        get() = UserInfoProto.getDefaultInstance()

    override suspend fun writeTo(t: UserInfoProto, output: OutputStream) = t.writeTo(output)

    override suspend fun readFrom(input: InputStream): UserInfoProto {
        try {
            return UserInfoProto.parseFrom(input)
        } catch (exception: InvalidProtocolBufferException) {
            // Wrapping parse errors as CorruptionException routes a damaged file through
            // DataStore's corruption handling rather than a raw protobuf error.
            throw CorruptionException("Cannot read proto.", exception)
        }
    }
}
