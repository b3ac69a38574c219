package smb.z.play.detail.dialog

class ItemsContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    /**
     * Maps a grid position to the content type of its item.
     */
    override fun invoke(p1: Int): Any? = contentType(items[p1])
}
