package smb.z.user.profile

/**
 * Fixed version string returned wherever this provider is used.
 */
object AppVersionName : () -> String {
    override fun invoke(): String = "1.0.0"
}
