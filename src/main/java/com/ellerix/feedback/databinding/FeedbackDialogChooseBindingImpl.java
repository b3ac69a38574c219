/*
 * Binds the choice dialog's colors from the app theme. It has no variables or observables. The
 * single dirty bit 0x1 is set at construction and by invalidateAll, and executeBindings applies
 * the background, accent and slot-2 colors only when it finds that bit.
 */
package com.ellerix.feedback.databinding;

import android.graphics.drawable.ColorDrawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ellerix.feedback.FeedbackApp;
import com.ellerix.feedback.theme.Colors;
import com.ellerix.feedback.widget.view.WheelView;
import com.ellerix.uicore.bind.ViewBindAdapter;

public class FeedbackDialogChooseBindingImpl extends FeedbackDialogChooseBinding {

    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.ellerix.feedback.R.id.title_view, 3);
        sViewsWithIds.put(com.ellerix.feedback.R.id.wv_textview, 4);
    }
    // views
    public final LinearLayout mboundView0;
    public final View mboundView2;

    public FeedbackDialogChooseBindingImpl(View root, DataBindingComponent bindingComponent) {
        // Five slots: 0 is the root, 1 the confirm text, 2 a plain View, and 3 and 4 come from
        // sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }
    private FeedbackDialogChooseBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // titleView is read from slot 3 (title_view) and wheelView from slot 4 (wv_textview),
        // following the id map above.
        super(bindingComponent, root
            , (TextView) bindings[3]
            , (TextView) bindings[1]
            , (WheelView) bindings[4]
            );
        // Only the views found through tags are untagged; the views in slots 3 and 4 were found by
        // id.
        this.confirmView.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (View) bindings[2];
        this.mboundView2.setTag(null);
        // register this binding on the root view
        root.setTag(com.ellerix.feedback.R.id.dataBinding, this);
        synchronized(this) {
                // This bit makes the first executeBindings apply the theme colors.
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
            // Accepts any id, returns true and stores nothing.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and clearing under the lock means an invalidateAll that arrives afterwards
            // sets the bit again for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            int colorsPrimaryText1A = 0;
            int colorsAccent = 0;
            int colorsDialogBackground = 0;
            Colors colors = FeedbackApp.colors;
            // With a null theme, all three colors stay 0, which is fully transparent.
            if (colors != null) {
                colorsPrimaryText1A = colors.getPrimaryText1A();
                colorsDialogBackground = colors.getDialogBackground();
                colorsAccent = colors.getAccent();
            }

            this.confirmView.setTextColor(colorsAccent);
            float topLeftRadius = this.mboundView0.getResources().getDimension(com.ellerix.feedback.R.dimen.feedback_dialog_corner_radius);
            // Only the second and third radius arguments get the dialog corner radius, and each
            // reads it from resources separately; the first stays 0.
            ViewBindAdapter.setBackgroundShape(this.mboundView0, 0.0F, topLeftRadius,
                    this.mboundView0.getResources().getDimension(com.ellerix.feedback.R.dimen.feedback_dialog_corner_radius), 0.0F, 0.0F, 0, 0, 0, 0.0F, 0,
                    colorsDialogBackground, 0, 0.0F, 0, 0, 0, 0.0F, 0);
            // The plain View in slot 2 gets a solid fill of primaryText1A.
            this.mboundView2.setBackground(new ColorDrawable(colorsPrimaryText1A));
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
