/*
 * Binds the video layout, which has no variables or observables. The constructor locates the
 * views, untags the root and registers the binding on it. The single dirty bit is set at
 * construction and by invalidateAll, and executeBindings only clears it. hasPendingBindings
 * therefore returns true only until that pass runs.
 */
package com.ellerix.feedback.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class FeedbackActivityVideoPlayBindingImpl extends FeedbackActivityVideoPlayBinding {

    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.ellerix.feedback.R.id.video_view, 1);
        sViewsWithIds.put(com.ellerix.feedback.R.id.einkLabelTv, 2);
    }

    public FeedbackActivityVideoPlayBindingImpl(View root, DataBindingComponent bindingComponent) {
        // Three slots: 0 holds the root layout, 1 the video view and 2 the einkLabelTv view.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }
    private FeedbackActivityVideoPlayBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
            , (VideoView) bindings[1]
            );
        ((RelativeLayout) bindings[0]).setTag(null);
        // register this binding on the root view
        root.setTag(com.ellerix.feedback.R.id.dataBinding, this);
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Returns true for any variable id and stores nothing.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable is registered, so a field change never marks this binding dirty.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
