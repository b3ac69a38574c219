package smb.z.widget.foundation

/**
 * 打开网页事件
 */
class GoWebView(val url: String) : ClickEvent
