/*
 * Binds a feedback list item that has no variables or observables. The constructor finds the root,
 * image and delete button, untags the root and registers the binding on it. executeBindings only
 * clears the one dirty bit set at construction or by invalidateAll, so no view is updated here.
 */
package com.ellerix.feedback.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.makeramen.roundedimageview.RoundedImageView;

public class FeedbackItemFeedbackLayoutBindingImpl extends FeedbackItemFeedbackLayoutBinding {

    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.ellerix.feedback.R.id.feedback_image, 1);
        sViewsWithIds.put(com.ellerix.feedback.R.id.delete_button, 2);
    }

    public FeedbackItemFeedbackLayoutBindingImpl(View root, DataBindingComponent bindingComponent) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }
    private FeedbackItemFeedbackLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 2 is passed first because the superclass constructor takes the delete button before
        // the image.
        super(bindingComponent, root
            , (ImageButton) bindings[2]
            , (RoundedImageView) bindings[1]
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
        boolean variableSet = true;
            // Returns true for every id without storing anything.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        // After this clear, hasPendingBindings reports false until invalidateAll sets the bit
        // again.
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
