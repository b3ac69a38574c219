package smb.z.widget.foundation

/**
 * 返回键、返回按钮事件
 *
 * ```
 *    onClick(GoBack)
 * ```
 */
object GoBack : ClickEvent
