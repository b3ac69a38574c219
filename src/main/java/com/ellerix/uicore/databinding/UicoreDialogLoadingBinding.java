/*
 * Binding base for the loading dialog layout; it carries the nullable loading flag that subclasses
 * bind. inflate builds the layout with the default binding component, no parent and without
 * attaching it.
 */
package com.ellerix.uicore.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ellerix.uicore.R;

public abstract class UicoreDialogLoadingBinding extends ViewDataBinding {
    public static final int NONE;

    /**
     * Holds the last value passed to setLoading; executeBindings treats null as false.
     */
    public Boolean mLoading;

    static {
        NONE = 0;
    }

    public UicoreDialogLoadingBinding(int _localFieldCount, View _root, Object _bindingComponent) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setLoading(Boolean bool);

    public static UicoreDialogLoadingBinding inflate(LayoutInflater inflater) {
        // With a null parent and attachToParent false, the caller must place the returned root
        // itself.
        return ViewDataBinding.inflateInternal(inflater, R.layout.uicore_dialog_loading, null, false,
                DataBindingUtil.getDefaultComponent());
    }
}
