// Stand-in for SoulPermission's Permissions (com.qw.soul.permission): the names asked for at once.
package com.qw.soul.permission.bean;

public final class Permissions {
    private final String[] names;

    private Permissions(String[] names) {
        this.names = names;
    }

    public static Permissions build(String... names) {
        return new Permissions(names);
    }

    public String[] getPermissionsString() {
        return names;
    }
}
