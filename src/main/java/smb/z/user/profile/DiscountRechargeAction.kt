package smb.z.user.profile

/**
 * Wraps a recharge callback so it can be passed wherever a plain () -> Unit is expected.
 */
class DiscountRechargeAction(
    private val onRecharge: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onRecharge()
    }
}
