package com.ellerix.uicore.ext

/**
 * The log levels of LogExt, verbose to error.
 */
enum class LEVEL { V, D, I, W, E }
