/*
 * Retrofit calls convert for each request body. The adapter streams the value as JSON into an
 * in-memory okio buffer, and those bytes become a body typed as UTF-8 JSON.
 */
package com.ellerix.uicore.network

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import java.io.OutputStreamWriter
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okio.Buffer
import retrofit2.Converter

/**
 * Writes a request body as JSON with the given Gson adapter.
 */
class NetRequestBodyConverter<T>(private val gson: Gson, private val adapter: TypeAdapter<T>) :
    Converter<T, RequestBody> {

    override fun convert(value: T): RequestBody {
        val buffer = Buffer()
        val writer = gson.newJsonWriter(OutputStreamWriter(buffer.outputStream(), Charsets.UTF_8))
        adapter.write(writer, value)
        // Closing the writer flushes the characters still held in the OutputStreamWriter into the
        // buffer. Reading the buffer before this would lose the tail of the JSON.
        writer.close()
        return buffer.readByteString().toRequestBody(MEDIA_TYPE)
    }

    companion object {
        private val MEDIA_TYPE = "application/json; charset=UTF-8".toMediaType()
    }
}
