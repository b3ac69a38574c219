package smb.z.user.profile

/**
 * A no-op action that previews use when they need a click handler.
 */
object ItemViewPreviewAction : () -> Unit {
    override fun invoke() = Unit
}
