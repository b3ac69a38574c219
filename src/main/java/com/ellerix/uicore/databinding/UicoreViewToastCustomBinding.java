/*
 * Binding base for the custom toast layout; it has no views or variables of its own.
 */
package com.ellerix.uicore.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class UicoreViewToastCustomBinding extends ViewDataBinding {
    public UicoreViewToastCustomBinding(int _localFieldCount, View _root, Object _bindingComponent) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
