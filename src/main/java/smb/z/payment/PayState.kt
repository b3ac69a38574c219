/*
 * Four singleton payment states, sealed so when can match exhaustively.
 */
package smb.z.payment

sealed interface PayState{
    object  Default:PayState;
    object PaySuccessful:PayState
    object PayFailure:PayState
    object Paying:PayState
}
