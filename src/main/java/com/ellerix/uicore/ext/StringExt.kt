/*
 * Adds string helpers for toasts and escape cleanup. errorToast and successToast share one path:
 * they check for the main thread and SelfToastUtils setup, skip empty text, and then build the
 * same custom toast, differing only in isError.
 */
package com.ellerix.uicore.ext

import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import com.ellerix.uicore.utils.ToastUtil
import com.ellerix.uicore.utils.toast.SelfToastUtils

fun String.toast() = ToastUtil.show(this)
/**
 * Turns each literal backslash-n pair into a real line break and deletes each backslash-r pair.
 */
fun String.turnLine(): String = replace("\\n", "\n").replace("\\r", "")
fun String.toEditable(): Editable {
  return Editable.Factory.getInstance().newEditable(this)
}

fun String.wipeOffSlash(): String {
  return this.replace("\\", "")
}

// 错误提示
fun String.errorToast() {
  // Both checks run before the empty test, so even an empty message throws when called off the
  // main thread or before setup.
  checkRunOnMainThread()
  checkInitToast()
  if (TextUtils.isEmpty(this)) return

  // The !! relies on checkInitToast having just rejected a null context.
  val context = SelfToastUtils.context!!
  val builder = SelfToastUtils.Builder(context)
  builder.gravity = 0
  builder.iconVisible = false
  builder.textSizeDp = 12
  builder.text = this
  builder.isError = true
  builder.marginX = SelfToastUtils.dpToPx(context, 10f)
  builder.marginY = SelfToastUtils.dpToPx(context, 0f)
  builder.build().show()
}

/**
 * The message-first form that callers use.
 */
@JvmName("errorToastMessage")
fun errorToast(msg: String) = msg.errorToast()

// 成功提示
fun String.successToast() {
  checkRunOnMainThread()
  checkInitToast()
  if (TextUtils.isEmpty(this)) return

  val context = SelfToastUtils.context!!
  val builder = SelfToastUtils.Builder(context)
  builder.gravity = 0
  builder.iconVisible = false
  builder.textSizeDp = 12
  builder.text = this
  builder.marginX = SelfToastUtils.dpToPx(context, 10f)
  builder.marginY = SelfToastUtils.dpToPx(context, 0f)
  builder.build().show()
}

private fun checkRunOnMainThread() {
  if (Looper.getMainLooper() != Looper.myLooper()) {
    throw IllegalStateException("请不要在子线程中做弹窗操作")
  }
}

private fun checkInitToast() {
  if (SelfToastUtils.context == null) {
    throw NullPointerException("ToastUtils context is not null，please first init")
  }
}
