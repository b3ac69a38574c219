/*
 * Binds the web activity layout; its only expression sets the progress bar's progress drawable
 * from the app-wide UiCoreApp.drawables theme. mDirtyFlags bit 1 marks that this drawable must be
 * applied again. The constructor and invalidateAll set that bit and request a rebind.
 * executeBindings takes and clears all flags under the lock before it reads the theme. There are
 * no variables or observed fields, so nothing else sets the bit.
 */
package com.ellerix.uicore.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ellerix.uicore.R;
import com.ellerix.uicore.UiCoreApp;
import com.ellerix.uicore.theme.Drawables;

public class UicoreActivityBaseWebBindingImpl extends UicoreActivityBaseWebBinding {
    public long mDirtyFlags;
    /**
     * Lists views that have an id but no binding expression, keyed to their slot in the bindings
     * array; the web view lands in slot 2.
     */
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.webView, 2);
    }

    public UicoreActivityBaseWebBindingImpl(View view, DataBindingComponent bindingComponent) {
        // Three slots: 0 is the root LinearLayout, 1 is the tagged progress bar and 2 is the web
        // view.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 3, null, sViewsWithIds));
    }

    private UicoreActivityBaseWebBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, (ProgressBar) bindings[1], (WebView) bindings[2]);
        // All bits stay set while construction is in progress.
        this.mDirtyFlags = -1L;
        ((LinearLayout) bindings[0]).setTag(null);
        // The tags used to find bound views are cleared once the views are mapped.
        this.progressBar.setTag(null);
        // Storing the binding on the root lets later lookups of this view return this same
        // instance.
        root.setTag(R.id.dataBinding, this);
        synchronized (this) {
            // Bit 1 means "theme not yet applied"; requestRebind() schedules the bind.
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public final void executeBindings() {
        long dirtyFlags;
        Drawables theme;
        Drawable progressBarDrawable;
        synchronized (this) {
            // Flags are copied and zeroed under the lock, so a rebind requested while binding runs
            // is not lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        // Example: when bit 1 is set and UiCoreApp.drawables is still null, the progress bar gets
        // a null drawable instead of the code throwing.
        if (((dirtyFlags & 1) != 0) && (theme = UiCoreApp.drawables) != null) {
            progressBarDrawable = theme.getWebProgressBar();
        } else {
            progressBarDrawable = null;
        }
        if ((dirtyFlags & 1) != 0) {
            this.progressBar.setProgressDrawable(progressBarDrawable);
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
