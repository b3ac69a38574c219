/*
 * Binds the network error layout; its one expression puts the network error image from
 * UiCoreApp.drawables into imageView. mDirtyFlags bit 1 marks that image for rebinding. The
 * constructor and invalidateAll set the bit and request a rebind. executeBindings takes and clears
 * the flags under the lock before it applies the image.
 */
package com.ellerix.uicore.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ellerix.uicore.R;
import com.ellerix.uicore.UiCoreApp;
import com.ellerix.uicore.theme.Drawables;

public class UicoreLayoutNetworkErrorBindingImpl extends UicoreLayoutNetworkErrorBinding {
    public long mDirtyFlags;
    /**
     * The error text has an id but no expression, so it is mapped to slot 2 without a tag.
     */
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.network_error_text, 2);
    }

    public UicoreLayoutNetworkErrorBindingImpl(View view, DataBindingComponent bindingComponent) {
        // Three slots: 0 is the ConstraintLayout root, 1 the image view and 2 the error text.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 3, null, sViewsWithIds));
    }

    private UicoreLayoutNetworkErrorBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, (ImageView) bindings[1]);
        this.mDirtyFlags = -1L;
        ((ConstraintLayout) bindings[0]).setTag(null);
        // The image's binding tag is cleared now that the view is held in its field.
        this.imageView.setTag(null);
        root.setTag(R.id.dataBinding, this);
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public final void executeBindings() {
        long dirtyFlags;
        Drawables theme;
        Drawable errorImage;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        // When there is no drawable theme, the image is set to null rather than left unchanged.
        if (((dirtyFlags & 1) != 0) && (theme = UiCoreApp.drawables) != null) {
            errorImage = theme.getNetworkError();
        } else {
            errorImage = null;
        }
        if ((dirtyFlags & 1) != 0) {
            this.imageView.setImageDrawable(errorImage);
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
