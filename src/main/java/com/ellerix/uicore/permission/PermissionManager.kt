/*
 * Wraps SoulPermission behind static calls that request one permission, several permissions or the
 * storage pair, and that check grant state. Each request call builds a rationale adapter from its
 * arguments and hands it to the SoulPermission singleton. The singleton reports results through
 * that adapter to the caller's listener. The private single-permission helper and the storage
 * request pass a retry Runnable that rebuilds the same request with the same arguments, so a retry
 * starts a fresh request cycle.
 */
package com.ellerix.uicore.permission

import android.Manifest
import com.ellerix.uicore.R
import com.ellerix.uicore.ext.errorToast
import com.ellerix.uicore.ext.resString
import com.qw.soul.permission.SoulPermission
import com.qw.soul.permission.bean.Permission
import com.qw.soul.permission.bean.Permissions

object PermissionManager {

    /**
     * Default request code, used by the adapters' secondary constructors and by the default
     * parameters of the single-permission and storage requests.
     */
    const val PERMISSION_REQUEST_CODE = 0x1000

    /**
     * 申请权限
     *
     * @param permission        Manifest.permission.XXX
     * @param rationaleMessage  申请权限的原因
     */
    @JvmStatic
    fun checkAndRequestPermission(
            requestCode:Int,
            permission: String,
            rationaleMessage: String,
            retryRunnable: Runnable?,
            singlePermissionListener: PermissionWithRationaleAdapter.OnSinglePermissionListener?
    ) {
        // A new adapter is created on each call, so listeners from separate requests never share
        // an adapter.
        SoulPermission.getInstance().apply {
            val adapter = PermissionWithRationaleAdapter(requestCode, rationaleMessage, retryRunnable, singlePermissionListener)
            checkAndRequestPermission(permission, adapter)
        }
    }

    /**
     * 申请多个权限
     *
     * @param permissionsMap    key: Manifest.permission.CAMERA, value: 该权限作用描述
     */
    @JvmStatic
    fun checkAndRequestPermissions(
            requestCode:Int,
            permissionsMap: Map<String, String>,
            retryRunnable: Runnable?,
            permissionsListener: PermissionsWithRationaleAdapter.OnPermissionsListener?
    ) {
        SoulPermission.getInstance().apply {
            val adapter = PermissionsWithRationaleAdapter(requestCode, permissionsMap, retryRunnable, permissionsListener)
            // Only the map's keys become the requested permissions; the descriptions stay with the
            // adapter.
            checkAndRequestPermissions(Permissions.build(*permissionsMap.keys.toTypedArray()), adapter)
        }
    }

    /**
     * 检查权限
     * true if all permissions are granted, or false otherwise
     */
    @JvmStatic
    fun checkPermission(vararg permission: String): Boolean {
        // True only when every entry returned for the given names reports isGranted; a single
        // denied name makes the result false.
        return SoulPermission.getInstance().checkPermissions(*permission).all { it.isGranted }
    }

    /**
     * Both storage permissions map to the same tip text; the keys are distinct, so neither entry
     * overwrites the other.
     */
    private fun getStoragePermissionsMap(): Map<String, String> {
        return mapOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE to resString(R.string.storage_permission_tips),
            Manifest.permission.READ_EXTERNAL_STORAGE to resString(R.string.storage_permission_tips))
    }

    /**
     * 申请单个权限的方法
     */
    private fun requestSinglePermission(
        requestCode:Int = PERMISSION_REQUEST_CODE,
        permission: String,
        rationaleMessage: String,
        deniedMessage: String,
        onGrant: () -> Unit,
        onDenied: (() -> Boolean)? = null
    ) {
        checkAndRequestPermission(requestCode, permission,
            rationaleMessage,
            {
                //递归重新请求权限
                requestSinglePermission(requestCode, permission, rationaleMessage, deniedMessage, onGrant, onDenied)
            },
            object : PermissionWithRationaleAdapter.OnSinglePermissionListener{
                override fun onGranted(permission: Permission) {
                    onGrant()
                }

                override fun onDenied() {
                    // The toast shows only when an onDenied callback exists and returns false. A
                    // null callback yields null, which is not false, so nothing is shown.
                    // Returning true means the caller handled the denial itself.
                    if (onDenied?.invoke() == false) {
                        errorToast(deniedMessage)
                    }
                }
            }
        )
    }



    /**
     * 申请存储权限
     */
    @JvmStatic
    fun requestStoragePermission(
        requestCode:Int = PERMISSION_REQUEST_CODE,
        permissionsListener: PermissionsWithRationaleAdapter.OnPermissionsListener?
    ) {
        checkAndRequestPermissions(requestCode,
            getStoragePermissionsMap(),
            { requestStoragePermission(requestCode, permissionsListener) },
            permissionsListener
        )
    }
}
