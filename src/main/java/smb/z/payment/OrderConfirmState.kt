/*
 * Value holding an integer state, skuId and subscription flag.
 */
package smb.z.payment

data class OrderConfirmState(val state:Int,val skuId:String,val isSubscribe:Boolean){}
