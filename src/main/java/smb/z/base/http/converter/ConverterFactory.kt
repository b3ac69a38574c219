package smb.z.base.http.converter

import kotlinx.serialization.json.Json
import okhttp3.MediaType
import retrofit2.Converter
import retrofit2.converter.kotlinx.serialization.asConverterFactory

/**
 * Retrofit converter factory that reads and writes bodies with the given kotlinx-serialization Json.
 */
fun create(json: Json, contentType: MediaType): Converter.Factory = json.asConverterFactory(contentType)
