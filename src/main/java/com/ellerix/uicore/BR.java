package com.ellerix.uicore;

/**
 * Binding-variable ids of this module.
 */
public class BR {
    public static final int _all = 0;

    public static final int loading = 1;
}
