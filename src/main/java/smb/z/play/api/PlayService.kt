/*
 * Declares the backend HTTP calls as Retrofit suspend functions, each returning a nullable
 * response bean. The GET calls take no arguments, with the recommendation query fixed to page 1
 * and 200 per page; every POST is form-encoded, so each @Field argument becomes a name=value pair
 * in the request body. Paths start with a slash, so they resolve against the base URL's host root.
 */
package smb.z.play.api

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import smb.z.base.http.converter.BaseDataBean
import smb.z.play.detail.bean.DiamondInfoBean
import smb.z.play.detail.bean.EpisodeDetailInfoBean
import smb.z.play.detail.bean.EpisodeUnlockBean
import smb.z.play.detail.bean.EpisodesBean
import smb.z.play.detail.bean.SkuListBean
import smb.z.play.detail.bean.UserInfoBean
import smb.z.play.home.RecommendAlbumDataBean

/**
 * getSkuList sends sku_type "1" when the caller omits it; savePlayRecord passes numeric ids and
 * times, which Retrofit turns into strings for the form body.
 */
interface PlayService {

    /**
     *  获取用户账户信息
     */
    @GET("/v1/member/account-info")
    suspend fun getDiscountInfo() : DiamondInfoBean?

    @GET("/v1/member/get-my-info")
    suspend fun getUserInfo(): UserInfoBean?


    /**
     * 获取剧集详情
     */
    @FormUrlEncoded
    @POST("/v1/album/detail")
    suspend fun getEpisodeDetail(@Field("album_id") albumId : String): EpisodeDetailInfoBean?

    @FormUrlEncoded
    @POST("/v1/album/episodes")
    suspend fun getEpisodes(@Field("album_id") albumId : String) : EpisodesBean?

    /**
     * 解锁剧集出售时列表
     */
    @FormUrlEncoded
    @POST("/v1/payment/sku-list")
    suspend fun getSkuList(@Field("sku_type") skuType: String = "1") : SkuListBean?


    /**
     * 首页推荐视频
     */
    @GET("/v1/album/get-recommend-album?page=1&per_page=200")
    suspend fun getRecommendAlbum(): RecommendAlbumDataBean?

    @FormUrlEncoded
    @POST("/v1/payment/unlock-drama")
    suspend fun unlockEpisode(@Field("album_id") albumId: String, @Field("serial_number") serialNumber : String) : EpisodeUnlockBean?

    @FormUrlEncoded
    @POST("/v1/album/add-play-log")
    suspend fun savePlayRecord(
        @Field("album_id") albumId: Int,
        @Field("serial_number") serialNumber: Int,
        @Field("play_progress_time") playTime: Long,
        @Field("video_duration") videoDuration: Long
    ):  BaseDataBean?

}
