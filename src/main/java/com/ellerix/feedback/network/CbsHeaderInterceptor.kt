/*
 * Rewrites each request before it is sent: headers are copied onto a new builder, User-Agent is
 * set, and a form body lacking a sign field is rebuilt with one appended. The sign is an uppercase
 * hex MD5 over the fields sorted by name; multipart and other non-form bodies pass through
 * unsigned.
 */
package com.ellerix.feedback.network

import com.ellerix.uicore.utils.toHexString
import com.ellerix.uicore.utils.toMD5
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

class CbsHeaderInterceptor :Interceptor{
    companion object{
        val MEDIA_TYPE = "application/json; charset=UTF-8".toMediaTypeOrNull()
    }

    /**
     * Re-adds each field with add(), which re-encodes the decoded values read from the original
     * form; the hex digest is added with addEncoded. Rebuilding with post() makes the request a
     * POST.
     */
    private fun cbsSign(request: Request): Request{
        var newRequest = request
        val formBody = newRequest.body?.checkCBSSign()
        if(null != formBody){
            val formBuilder = FormBody.Builder()
            for(ind in 0 until formBody.size){
                formBuilder.add(formBody.name(ind),formBody.value(ind))
            }
            formBuilder.addEncoded("sign",formBody.toCBSSign())
            newRequest = newRequest.newBuilder().post(formBuilder.build()).build()

        }
        return newRequest
    }

    /**
     * Returns null for non-form bodies and for forms already holding a sign field, so a request is
     * never signed twice.
     */
    private fun RequestBody.checkCBSSign():FormBody?{
        val formBody = this as? FormBody
        if (formBody!=null){
            for(ind in 0 until formBody.size){
                if(formBody.name(ind) == "sign") return null
            }
            return formBody
        }
        return null
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        var requestBuild = chain.request().newBuilder()
        // header() replaces earlier values, so a header name with several values keeps only its
        // last one.
        chain.request().headers.forEach { (key, _) ->
            chain.request().headers[key]?.let {
                requestBuild = requestBuild.header(key, it)
            }
        }
        requestBuild.header("User-Agent", "android")
        return chain.proceed(cbsSign(requestBuild.build()))
    }

    fun FormBody.toCBSSign():String{
        val map = mutableMapOf<String,String>()
        // A repeated field name keeps only its last value. Example: fields pid=7 and content=hi
        // hash as content=hi&pid=7 followed by the key suffix.
        for(i in 0 until size){
            map[name(i)] = value(i)
        }
        return map
            .toSortedMap{ a,b -> when{
                a==b->{0}
                a.compareTo(b) < 0 ->{-1}
                else -> {1}
            }}
            .map{ (key,value)-> "$key=$value" }
            .joinToString(separator = "&")
            .plus("&key=<CBS_SIGN_KEY>")
            .toMD5()
            .toHexString()
            .uppercase()
    }
}
