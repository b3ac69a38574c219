/*
 * Robolectric tests of PermissionManager with the SoulPermission adapters. A permission that is
 * already granted goes straight to onGranted. A missing one is requested from the activity that
 * was set up, and the test answers that request through onRequestPermissionsResult. For a group
 * request, the listener gets the permissions that were denied.
 */
package com.ellerix.uicore.permission

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import com.qw.soul.permission.bean.Permission
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PermissionManagerTest {
    /**
     * Each callback adds a line, so the order and number of outcomes can be checked.
     */
    private val results = mutableListOf<String>()
    private val listener = object : PermissionWithRationaleAdapter.OnSinglePermissionListener {
        override fun onGranted(permission: Permission) {
            results += "granted ${permission.permissionName}"
        }

        override fun onDenied() {
            results += "denied"
        }
    }

    @Test
    fun grantedAndDeniedReachTheirCallbacks() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // CAMERA is granted on the application's shadow beforehand, so onGranted is called at once
        // and no request is made.
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(Manifest.permission.CAMERA)
        PermissionManager.checkAndRequestPermission(1, Manifest.permission.CAMERA, "to scan", null, listener)
        assertEquals(listOf("granted ${Manifest.permission.CAMERA}"), results)
        assertTrue(PermissionManager.checkPermission(Manifest.permission.CAMERA))

        PermissionManager.checkAndRequestPermission(1, Manifest.permission.RECORD_AUDIO, "to talk", null, listener)
        // RECORD_AUDIO is not granted, so a request for it alone is recorded on the activity's
        // shadow.
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.RECORD_AUDIO), request.requestedPermissions.toList())
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals("denied", results.last())
        // The check is false when any one of the permissions given is missing: here CAMERA is
        // granted and RECORD_AUDIO is denied.
        assertFalse(PermissionManager.checkPermission(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO))
    }

    @Test
    fun storageRequestReportsTheDeniedPermissions() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        var denied: List<String>? = null
        PermissionManager.requestStoragePermission(permissionsListener = object : PermissionsWithRationaleAdapter.OnPermissionsListener {
            override fun onAllPermissionGranted(allGranted: Boolean, deniedPermission: List<String>?) {
                denied = deniedPermission
            }
        })
        val request = shadowOf(activity).lastRequestedPermission
        // The first requested permission is granted and the second denied, so the denied list
        // holds only the second.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED))
        assertEquals(listOf(request.requestedPermissions[1]), denied)
    }
}
