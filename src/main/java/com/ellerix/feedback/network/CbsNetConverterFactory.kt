/*
 * Supplies Retrofit's body converters, each built on a Gson adapter for the declared type:
 * response bodies are parsed by CbsResponseBodyConverter, and request bodies are written by the
 * shared NetRequestBodyConverter.
 */
package com.ellerix.feedback.network

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ellerix.uicore.network.NetRequestBodyConverter
import com.ellerix.uicore.network.NetResponseBodyConverter
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

class CbsNetConverterFactory(private val gson: Gson = Gson()) : Converter.Factory() {
   override fun responseBodyConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *> {
        return getAdapter(TypeToken.get(type))
    }

    override fun requestBodyConverter(
        type: Type?,
        parameterAnnotations: Array<out Annotation>,
        methodAnnotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody> {
        val adapter = gson.getAdapter(TypeToken.get(type))
        return NetRequestBodyConverter(gson, adapter)
    }

    /**
     * The return type is NetResponseBodyConverter, so CbsResponseBodyConverter must extend it; a
     * new converter and adapter are built each time Retrofit asks for one.
     */
    private fun <T> getAdapter(type: TypeToken<T>): NetResponseBodyConverter<T> = CbsResponseBodyConverter(
        gson,
        gson.getAdapter(type)
    )
}
