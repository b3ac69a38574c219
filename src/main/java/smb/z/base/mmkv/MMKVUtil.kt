/*
 * Wraps MMKV's default key-value store in typed read and write methods that all share one
 * instance. That instance is created lazily on the first read or write, so initialize must run
 * with a Context before any of them. decodeBoolean and every encode method first throw on a null
 * or empty key.
 */
package smb.z.base.mmkv

import android.content.Context
import android.os.Parcelable
import com.tencent.mmkv.MMKV

object MMKVUtil {
    /**
     * Resolved once on first use, which needs MMKV.initialize to have run already.
     */
    private val kv : MMKV by lazy {
        MMKV.defaultMMKV()
    }

    private fun checkNull(key :String?){
        if (key.isNullOrEmpty()) throw Exception("MMKVUtil\uff1akey is empty!")
    }

    fun initialize(context :Context){
        MMKV.initialize(context)
    }

    fun decodeBoolean(key :String,defaultValue :Boolean = false):Boolean{
        checkNull(key)
        return kv.decodeBool(key,defaultValue)
    }

    fun decodeInt(key :String,defaultValue :Int):Int{
        return kv.decodeInt(key, defaultValue)
    }

    fun <T: Parcelable> decodeParcelable(key :String, tClass :Class<T>):T?{
        return kv.decodeParcelable(key, tClass)
    }

    fun decodeString(key :String):String?{
        return kv.decodeString(key)
    }

    fun encodeBoolean(key :String,value :Boolean){
        checkNull(key)
        kv.encode(key, value)
    }

    fun encodeInt(key :String,value :Int){
        checkNull(key)
        kv.encode(key, value)
    }

    fun encodeParcelable(key :String,value :Parcelable){
        checkNull(key)
        kv.encode(key, value)
    }

    fun encodeString(key :String,value :String){
        checkNull(key)
        kv.encode(key, value)
    }
}
