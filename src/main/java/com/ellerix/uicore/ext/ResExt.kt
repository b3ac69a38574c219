package com.ellerix.uicore.ext

import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.ellerix.uicore.UiCoreApp

/**
 * Resources by id through UiCoreApp's context, as Int extensions and as plain functions.
 */
@JvmName("resColorOf")
fun Int.resColor(): Int = ContextCompat.getColor(UiCoreApp.appCxt, this)

/**
 * getDrawable may return null. The !! turns that into an exception here, so callers get a non-null
 * Drawable.
 */
@JvmName("resDrawableOf")
fun Int.resDrawable(): Drawable = ContextCompat.getDrawable(UiCoreApp.appCxt, this)!!

@JvmName("resStringOf")
fun Int.resString(): String = UiCoreApp.appCxt.getString(this)

/**
 * The plain functions forward to the extensions.
 */
fun resColor(id: Int): Int = id.resColor()

fun resDrawable(id: Int): Drawable = id.resDrawable()

fun resString(id: Int): String = id.resString()
