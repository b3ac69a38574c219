/*
 * Receives the tag and message of each enabled log call, with one method per level.
 */
package com.ellerix.uicore.ext

interface LogInterceptor {
  fun logv(tag: String, message: String)
  fun logd(tag: String, message: String)
  fun logi(tag: String, message: String)
  fun logw(tag: String, message: String)
  fun loge(tag: String, message: String)
}
