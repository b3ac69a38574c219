// Stand-in for LoadSir (com.kingja.loadsir), which no registry serves: wraps a view so that state
// pages (Callback classes, made on first use) can be shown in its place; written from the callers.
package com.kingja.loadsir.core;

import android.view.View;

import com.kingja.loadsir.callback.Callback;

public final class LoadSir {
    private static final LoadSir DEFAULT = new LoadSir();

    private LoadSir() {
    }

    public static LoadSir getDefault() {
        return DEFAULT;
    }

    /** Puts a LoadService's layout where target was (target must have a parent) and shows target. */
    public <T> LoadService<T> register(View target, Callback.OnReloadListener listener) {
        return new LoadService<>(target, listener);
    }
}
