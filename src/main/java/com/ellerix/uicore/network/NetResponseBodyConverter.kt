package com.ellerix.uicore.network

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import okhttp3.ResponseBody
import retrofit2.Converter

/**
 * Reads a response body as JSON with the given Gson adapter; open for converters that read an
 * envelope first.
 */
open class NetResponseBodyConverter<T>(protected val gson: Gson, protected val adapter: TypeAdapter<T>) :
    Converter<ResponseBody, T> {

    /**
     * use closes the body even when reading fails.
     */
    override fun convert(value: ResponseBody): T = value.use {
        adapter.read(gson.newJsonReader(it.charStream()))
    }
}
