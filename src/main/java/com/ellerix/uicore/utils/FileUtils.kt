package com.ellerix.uicore.utils

import android.content.ContentResolver
import android.net.Uri
import android.provider.OpenableColumns
import com.ellerix.uicore.UiCoreApp
import java.io.File

object FileUtils {
    private val imageExtensions = setOf("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif")
    private val videoExtensions = setOf("mp4", "3gp", "mkv", "webm", "mov", "avi", "m4v", "ts")

    /**
     * Judged by the name's extension, e.g. "a/b.JPG" is an image.
     */
    fun isImageFile(path: String?): Boolean = extension(path) in imageExtensions

    fun isVideoFile(path: String?): Boolean = extension(path) in videoExtensions

    /**
     * A null path or a name without a dot gives an empty extension, which neither set contains.
     */
    private fun extension(path: String?) = path.orEmpty().substringAfterLast('.', "").lowercase()

    /**
     * A file Uri gives its own file; a content Uri's content is copied into the cache under its
     * display name. Null when the content cannot be read.
     */
    fun uri2File(uri: Uri): File? {
        // A file Uri without a path gives null.
        if (uri.scheme == ContentResolver.SCHEME_FILE) return uri.path?.let { File(it) }
        val resolver = UiCoreApp.appCxt.contentResolver
        // If the display name is unavailable, the Uri's last segment is used, and then "file".
        val name = resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst()) it.getString(0) else null
        } ?: uri.lastPathSegment ?: "file"
        // Content with the same name overwrites the earlier copy in this folder.
        val file = File(File(UiCoreApp.appCxt.cacheDir, "uri2file").apply { mkdirs() }, name)
        val input = resolver.openInputStream(uri) ?: return null
        input.use { file.outputStream().use { out -> it.copyTo(out) } }
        return file
    }

    fun uri2FilePath(uri: Uri): String? = uri2File(uri)?.absolutePath
}
