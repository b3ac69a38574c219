package com.ellerix.uicore.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Loading dialog binding with a single nullable Boolean variable, loading.
 */
public abstract class UicoreDialogLoadingBinding extends ViewDataBinding {
    public static final int NONE;

    /**
     * Null is treated as false when the binding runs.
     */
    public Boolean mLoading;

    static {
        NONE = 0;
    }

    public UicoreDialogLoadingBinding(int _localFieldCount, View _root, Object _bindingComponent) {
        super(_localFieldCount, _root, _bindingComponent);
    }

    public abstract void setLoading(Boolean bool);
}
