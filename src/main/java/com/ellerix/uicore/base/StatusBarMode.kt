package com.ellerix.uicore.base

/**
 * Describe the statusBar mode
 */
enum class StatusBarMode {
    /**
     * none mode
     */
    None,

    /**
     * color mode
     */
    Color,

    /**
     * full screen mode
     */
    Screen,

    /**
     * Gradient mode
     */
    Gradual
}
