// Stand-in for SoulPermission's Permission (com.qw.soul.permission), which no registry serves: one
// permission's name and whether it is granted.
package com.qw.soul.permission.bean;

public final class Permission {
    public final String permissionName;
    private final boolean granted;

    public Permission(String permissionName, boolean granted) {
        this.permissionName = permissionName;
        this.granted = granted;
    }

    public boolean isGranted() {
        return granted;
    }
}
