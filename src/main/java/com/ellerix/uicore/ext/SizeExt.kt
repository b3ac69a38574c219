/*
 * Converts sizes using the app context's display density: dp divides by it, px multiplies by it.
 */
package com.ellerix.uicore.ext

import com.ellerix.uicore.UiCoreApp

/**
 * Truncates toward zero, so 31 at density 3 gives 10.
 */
fun Int.dp(): Int {
  val displayMetrics = UiCoreApp.appCxt.resources.displayMetrics
  return (this.toFloat() / displayMetrics.density).toInt()
}

fun Double.dp(): Double {
  val displayMetrics = UiCoreApp.appCxt.resources.displayMetrics
  return this / displayMetrics.density
}

fun Int.px(): Int {
  val displayMetrics = UiCoreApp.appCxt.resources.displayMetrics
  return (this * displayMetrics.density).toInt()
}

fun Int.px2sp(): Int {
  val displayMetrics = UiCoreApp.appCxt.resources.displayMetrics
  // Adding 0.5 rounds positive values: 20 at scaledDensity 3 is 6.67, which gives 7.
  return (this / displayMetrics.scaledDensity + 0.5f).toInt()

}

fun Int.sp2px(): Int {
  val displayMetrics = UiCoreApp.appCxt.resources.displayMetrics
  return (this * displayMetrics.scaledDensity + 0.5f).toInt()

}
