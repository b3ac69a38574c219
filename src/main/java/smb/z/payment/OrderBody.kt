/*
 * Carries order request fields; callers may omit the last four, which have defaults.
 */
package smb.z.payment

/**
 * Unlike OrderBean, it carries no serialization annotation.
 */
data class OrderBody(
    val sku_id: String,
    val source: String,
    val custom: String,
    val language: String,
    val payment_id: String = "28",
    val user_email: String = "",
    val pid: String = "200333",
    val auto_ack: Int = 1,
)
