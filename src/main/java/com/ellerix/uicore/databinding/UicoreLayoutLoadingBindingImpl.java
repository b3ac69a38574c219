/*
 * Binding for the loading layout, which has no expressions: it maps the single root view, tags the
 * root with itself and tracks only whether a rebind is pending. The constructor and invalidateAll
 * set mDirtyFlags to 1 and request a rebind. executeBindings only clears the flag, so
 * hasPendingBindings is true until the next bind.
 */
package com.ellerix.uicore.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ellerix.uicore.R;

public class UicoreLayoutLoadingBindingImpl extends UicoreLayoutLoadingBinding {
    public long mDirtyFlags;

    public UicoreLayoutLoadingBindingImpl(View view, DataBindingComponent bindingComponent) {
        // One slot, holding the root LinearLayout.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 1, null, null));
    }

    private UicoreLayoutLoadingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(0, root, bindingComponent);
        // All bits stay set while construction is in progress.
        this.mDirtyFlags = -1L;
        ((LinearLayout) bindings[0]).setTag(null);
        // The root keeps a reference to this binding, so later lookups of the view return it.
        root.setTag(R.id.dataBinding, this);
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public final void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public final void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public final boolean setVariable(int variableId, Object variable) {
        // Returns true for any id and stores nothing.
        return true;
    }
}
