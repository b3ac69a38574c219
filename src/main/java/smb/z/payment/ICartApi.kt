/*
 * Holds one shared ICartService instance, obtained once from OkHttp.getApi.
 */
package smb.z.payment

import smb.z.base.http.OkHttp

private const val BaseUrl = "https://orderapi.shop.example"

val playApi: ICartService = OkHttp.getApi(ICartService::class.java)
