/*
 * Describes one attached feedback file by its URL, its name and an integer type code from the
 * companion constants.
 */
package com.ellerix.feedback.entity

data class FeedbackFile(
    //file地址
    var file_url: String,

    //file名称
    var file_name: String,

    //文件类型
    var fileType:Int
) {
    companion object {
        //图片类型
        const val IMAGE_TYPE = 0
        //视频类型
        const val VIDEO_TYPE = 1
    }
}
