/*
 * Data class pairing an integer index with a message string.
 */
package smb.z.login.info.ui.login

data class Message(val index: Int, val msg: String)
