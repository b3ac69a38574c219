package smb.z.play.detail.dialog

class ItemsKey(private val key: (Any?) -> Any, private val items: List<*>) :
    (Int) -> Any {
    /**
     * Maps a grid position to the key of the item there.
     */
    override fun invoke(p1: Int): Any = key(items[p1])
}
