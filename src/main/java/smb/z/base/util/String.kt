package smb.z.base.util

import java.security.MessageDigest

/**
 * Encodes the string as UTF-8, then writes each digest byte as two lowercase hex digits, giving 32
 * characters.
 */
fun String.toMd5(): String = MessageDigest.getInstance("MD5")
    .digest(this.toByteArray())
    .joinToString(""){String.format("%02x",it.toInt() and 0xff)}
