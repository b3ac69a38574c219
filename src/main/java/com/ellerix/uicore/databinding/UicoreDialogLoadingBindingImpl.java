/*
 * Binds the loading dialog: theme colours and the loading drawable come from UiCoreApp, and a
 * rotation is driven by the loading variable through ViewBindAdapter.rotateInterval. In
 * mDirtyFlags, bit 1 means loading changed and bit 2 means the theme must be applied again. The
 * constructor and invalidateAll set bit 2, setLoading ORs in bit 1, and each then requests a
 * rebind. executeBindings takes and clears the flags under the lock and applies theme values only
 * for bit 2. It runs the rotation again when either bit is set.
 */
package com.ellerix.uicore.databinding;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ellerix.uicore.BR;
import com.ellerix.uicore.R;
import com.ellerix.uicore.UiCoreApp;
import com.ellerix.uicore.bind.ViewBindAdapter;
import com.ellerix.uicore.theme.Colors;
import com.ellerix.uicore.theme.Drawables;

public class UicoreDialogLoadingBindingImpl extends UicoreDialogLoadingBinding {

    public final CardView mboundView0;

    public final ImageView mboundView1;

    public final TextView mboundView2;
    public long mDirtyFlags;

    public UicoreDialogLoadingBindingImpl(View view, DataBindingComponent bindingComponent) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 3, null, null));
    }

    private UicoreDialogLoadingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes zero observed fields, because loading is a plain Boolean and changes arrive only
        // through setLoading.
        super(0, root, bindingComponent);
        this.mDirtyFlags = -1L;
        // Binding slots: 0 is the card root, 1 the image and 2 the text.
        this.mboundView0 = (CardView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        root.setTag(R.id.dataBinding, this);
        synchronized (this) {
            // Sets only the theme bit, but mask 3 below still includes it, so the first bind also
            // runs the rotation with the current loading value.
            this.mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public final void executeBindings() {
        long dirtyFlags;
        Colors theme;
        boolean loadingBool;
        int textColor;
        int backGround;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        Boolean loadingObj = this.mLoading;
        // Example: after setLoading(true) the flags are 1, 1 & 3 is nonzero and the value is true,
        // so loadingBool is true; a null loading gives false.
        if (((dirtyFlags & 3) == 0 || loadingObj == null) ? false : loadingObj.booleanValue()) {
            loadingBool = true;
        } else {
            loadingBool = false;
        }
        if ((dirtyFlags & 2) != 0) {
            theme = UiCoreApp.colors;
        } else {
            theme = null;
        }
        Drawable loadingView = null;
        if ((dirtyFlags & 2) != 0) {
            Drawables drawableTheme = UiCoreApp.drawables;
            // A missing colour theme binds 0 for both colours, and a missing drawable theme binds
            // a null image.
            if (theme != null) {
                backGround = theme.getLoadBackground();
            } else {
                backGround = 0;
            }
            if (theme != null) {
                textColor = theme.getLoadText();
            } else {
                textColor = 0;
            }
            if (drawableTheme != null) {
                loadingView = drawableTheme.getLoading();
            } else {
                loadingView = null;
            }
        } else {
            // Without bit 2 these stay 0, but they are not applied, so the current colours remain.
            backGround = 0;
            textColor = 0;
        }
        if ((dirtyFlags & 2) != 0) {
            this.mboundView0.setCardBackgroundColor(backGround);
            this.mboundView1.setImageDrawable(loadingView);
            this.mboundView2.setTextColor(textColor);
        }
        if ((dirtyFlags & 3) != 0) {
            // Runs for either bit, so a rebind for the theme alone also passes the current loading
            // state again.
            ViewBindAdapter.rotateInterval(this.mboundView1, loadingBool);
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public final void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2L;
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

    @Override // com.ellerix.uicore.databinding.UicoreDialogLoadingBinding
    public final void setLoading(Boolean loading) {
        this.mLoading = loading;
        synchronized (this) {
            // The OR keeps any theme bit that is still waiting to be bound.
            this.mDirtyFlags |= 1;
        }
        // Tells registered listeners that the loading variable changed.
        notifyPropertyChanged(BR.loading);
        super.requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public final boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only BR.loading is a variable here; every other id is refused.
        if (BR.loading == variableId) {
            setLoading((Boolean) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }
}
