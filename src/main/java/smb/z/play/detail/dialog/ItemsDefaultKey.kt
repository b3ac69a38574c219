package smb.z.play.detail.dialog

object ItemsDefaultKey : (Any?) -> Any? {
    /**
     * Returns null for every item, giving no explicit key.
     */
    override fun invoke(p1: Any?): Any? = null
}
