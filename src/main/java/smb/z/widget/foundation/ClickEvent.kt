package smb.z.widget.foundation

/**
 * 各个view中点击回调\[ClickEvent]抽离
 */
interface ClickEvent
