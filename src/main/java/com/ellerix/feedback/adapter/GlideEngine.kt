/*
 * Image loader handed to the photo picker library, which carries out each of its load requests
 * with Glide. Photos and GIFs fade in over 300 ms, loadGifAsBitmap shows a still bitmap instead of
 * animating, and getCacheBitmap returns a decoded bitmap synchronously.
 */
package com.ellerix.feedback.adapter

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.widget.ImageView
import com.android.easyphotos.engine.ImageEngine
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import java.util.concurrent.ExecutionException

object GlideEngine : ImageEngine {

    override
    fun loadPhoto (
        context: Context,
        uri: Uri,
        imageView: ImageView
    ) {
        Glide.with(context)
            .load(uri)
            .transition(DrawableTransitionOptions.withCrossFade(300))
            .into(imageView)
    }

    override
    fun loadGif (
        context: Context,
        gifUri: Uri,
        imageView: ImageView
    ) {
        Glide.with(context)
            .asGif()
            .load(gifUri)
            .transition(DrawableTransitionOptions.withCrossFade(300))
            .into(imageView)
    }

    override
    fun loadGifAsBitmap (
        context: Context,
        gifUri: Uri,
        imageView: ImageView
    ) {
        Glide
            .with(context)
            .asBitmap() //强制Glide返回一个Bitmap对象
            .load(gifUri)
            .into(imageView)

    }

    @Throws(InterruptedException::class, ExecutionException::class)
    override
    fun getCacheBitmap(
        context: Context,
        uri: Uri,
        width: Int,
        height: Int
    ): Bitmap {
        // submit(...).get() blocks until the bitmap is decoded at the given width and height, so
        // this must run off the main thread, and load failures surface as ExecutionException.
        return Glide
            .with(context)
            .asBitmap() //强制Glide返回一个Bitmap对象
            .load(uri)
            .submit(width, height)
            .get();
    }


}
