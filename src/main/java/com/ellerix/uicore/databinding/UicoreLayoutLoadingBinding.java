/*
 * Binding base for the loading layout; it adds no views or variables of its own.
 */
package com.ellerix.uicore.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class UicoreLayoutLoadingBinding extends ViewDataBinding {
    public UicoreLayoutLoadingBinding(int _localFieldCount, View _root, Object _bindingComponent) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
