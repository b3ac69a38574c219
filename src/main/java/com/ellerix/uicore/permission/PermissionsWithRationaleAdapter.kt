/*
 * Turns SoulPermission's multi-permission callbacks into one OnPermissionsListener call, carrying
 * a boolean flag and, on denial, the permission names. Both library callbacks go through
 * allGranted, which forwards nothing when the listener is null.
 */
package com.ellerix.uicore.permission

import com.qw.soul.permission.bean.Permission
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener

/**
 *  检查多个权限的Adapter，默认实现申请
 *  @param rationaleMessageMap    申请权限的原因，key: Manifest.permission.CALL_PHONE, value: 申请这个权限的原因
 */
class PermissionsWithRationaleAdapter(
        private var requestCode:Int,
        private var rationaleMessageMap: Map<String, String>,
        private var retryRunnable: Runnable?,
        private var mOnPermissionsListener: OnPermissionsListener?
) : CheckRequestPermissionsListener {

    /**
     * Same as the primary constructor, but with PermissionManager's default request code.
     */
    constructor(rationaleMessageMap: Map<String, String>, retryRunnable: Runnable?, permissionsListener: OnPermissionsListener?) :
            this(PermissionManager.PERMISSION_REQUEST_CODE, rationaleMessageMap, retryRunnable,permissionsListener)

    /**
     * 申请结果回调接口
     */
    interface OnPermissionsListener {
        /**
         * 其中[allGranted]表示是否都允许了,当它为false时[deniedPermission]将包含被拒绝的权限，相反为true时它为null
         */
        fun onAllPermissionGranted(allGranted: Boolean, deniedPermission: List<String>?)
    }

    private fun allGranted(allGranted: Boolean, deniedPermission: List<String>?) {
        mOnPermissionsListener?.onAllPermissionGranted(allGranted, deniedPermission)
    }

    override fun onAllPermissionOk(permissions: Array<out Permission>) {
        allGranted(true, null)
    }

    override fun onPermissionDenied(permissions: Array<out Permission>) {
        val permission = permissions[0]
        // The list holds the name of every Permission the library passed in. For example, if
        // CAMERA and READ_CONTACTS are passed as denied, the listener receives false with both
        // names.
        val stringArray = permissions.map { it.permissionName }
        allGranted(false, stringArray)
    }
}
