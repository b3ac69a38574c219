package smb.z.user.profile

/**
 * Refreshes user info with show = true, unlike the resume refresh, which uses the default.
 */
class RefreshUserInfoAction(
    private val viewModel: MeViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.getUserInfo(show = true)
    }
}
