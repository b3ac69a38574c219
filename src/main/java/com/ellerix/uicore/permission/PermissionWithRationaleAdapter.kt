/*
 * Adapts SoulPermission's single-permission callback to the simpler OnSinglePermissionListener. A
 * grant forwards the Permission to onGranted, and a denial calls onDenied without it. With a null
 * listener, both results are dropped.
 */
package com.ellerix.uicore.permission

import com.qw.soul.permission.bean.Permission
import com.qw.soul.permission.callbcak.CheckRequestPermissionListener

class PermissionWithRationaleAdapter(
        private var requestCode:Int,
        private var rationaleMessage: String?,
        private var retryRunnable: Runnable?,
        private var mSinglePermissionListener: OnSinglePermissionListener?
) : CheckRequestPermissionListener {


    /**
     * Fills in PermissionManager's default request code when the caller gives none.
     */
    constructor(
            rationaleMessage: String?,
            retryRunnable: Runnable?,
            singlePermissionListener: OnSinglePermissionListener?) : this(PermissionManager.PERMISSION_REQUEST_CODE, rationaleMessage, retryRunnable, singlePermissionListener)

    override fun onPermissionDenied(permission: Permission) {
        mSinglePermissionListener?.onDenied()
    }

    override fun onPermissionOk(permission: Permission) {
        mSinglePermissionListener?.onGranted(permission)
    }

    interface OnSinglePermissionListener{
        fun onGranted(permission: Permission)
        fun onDenied()
    }
}
