/*
 * Holds the shared logging switch, the interceptor that receives messages, and the default tag
 * source.
 */
package com.ellerix.uicore.ext

import com.ellerix.uicore.UiCoreApp
import com.ellerix.uicore.utils.ActivityUtil

object LogConfig {
  var enableLog = UiCoreApp.isDebug
  var logInterceptor: LogInterceptor = DefaultLogInterceptor()

  fun tag(): String {
    return ActivityUtil.getTopSimpleName()
  }
}
