/*
 * Each extension picks a level and calls log, which returns at once when LogConfig.enableLog is
 * false and otherwise forwards the tag and message to LogConfig.logInterceptor; both are read
 * again on every call.
 */
package com.ellerix.uicore.ext

/**
 * The default tag is computed on every call, even when logging is off, because arguments are
 * evaluated before log runs.
 */
@JvmOverloads
fun String.logv(tag: String = LogConfig.tag()) = log(LEVEL.V, tag, this)
@JvmOverloads
fun String.logd(tag: String = LogConfig.tag()) =
  log(LEVEL.D, tag, this)

@JvmOverloads
fun String.logi(tag: String = LogConfig.tag()) = log(LEVEL.I, tag, this)
@JvmOverloads
fun String.logw(tag: String = LogConfig.tag()) = log(LEVEL.W, tag, this)
@JvmOverloads
fun String.loge(tag: String = LogConfig.tag()) =
  log(LEVEL.E, tag, this)

private fun log(level: LEVEL, tag: String, msg: String) {
  if (!LogConfig.enableLog) return
  when (level) {
    LEVEL.V -> LogConfig.logInterceptor.logv(tag, msg)
    LEVEL.D -> LogConfig.logInterceptor.logd(tag, msg)
    LEVEL.I -> LogConfig.logInterceptor.logi(tag, msg)
    LEVEL.W -> LogConfig.logInterceptor.logw(tag, msg)
    LEVEL.E -> LogConfig.logInterceptor.loge(tag, msg)
  }
}

fun logeJava(content: String) = content.loge()

/**
 * The message-first forms that the library's classes call.
 */
@JvmName("logdMessage")
fun logd(msg: String) = msg.logd()

/**
 * JvmName avoids a clash with the one-argument JVM overload that JvmOverloads generates for
 * String.loge.
 */
@JvmName("logeMessage")
fun loge(msg: String) = msg.loge()
