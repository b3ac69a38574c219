package smb.z.user.profile

import coil.compose.AsyncImagePainter

import smb.z.base.log.logd

/**
 * Logs only that loading failed; the error detail is not written.
 */
object ImageLoadErrorLogger : (AsyncImagePainter.State.Error) -> Unit {
    override fun invoke(error: AsyncImagePainter.State.Error) {
        logd("ImageLoad error ", tag = "MeScreen")
    }
}
