package com.ellerix.feedback.network

import com.ellerix.uicore.network.ApiException
import com.ellerix.uicore.network.NetResponseBodyConverter
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.TypeAdapter
import okhttp3.ResponseBody

/**
 * Reads the CBS answer {"code":0,"msg":"success","data":{...}}: code 0 gives data as T, any other
 * code fails with an ApiException carrying the code and msg.
 */
class CbsResponseBodyConverter<T>(gson: Gson, adapter: TypeAdapter<T>) : NetResponseBodyConverter<T>(gson, adapter) {
    override fun convert(value: ResponseBody): T = value.use {
        val answer = JsonParser.parseReader(it.charStream()).asJsonObject
        // A missing code counts as -1, so an answer without a code fails instead of passing as
        // success.
        val code = answer.get("code")?.asInt ?: -1
        // A JSON null msg becomes a null message; calling asString on it would throw.
        if (code != 0) throw ApiException(code, answer.get("msg")?.takeUnless { m -> m.isJsonNull }?.asString)
        adapter.fromJsonTree(answer.get("data"))
    }
}
