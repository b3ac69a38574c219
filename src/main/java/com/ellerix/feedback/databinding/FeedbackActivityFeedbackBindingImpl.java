package com.ellerix.feedback.databinding;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewDataBindingKtx;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.ellerix.feedback.BR;
import com.ellerix.feedback.FeedbackApp;
import com.ellerix.feedback.theme.Colors;
import com.ellerix.feedback.ui.feedback.FeedbackViewModel;
import com.ellerix.uicore.bind.ViewBindAdapter;

import kotlinx.coroutines.flow.StateFlow;

/**
 * Binds the feedback screen to FeedbackViewModel and to the app-wide color theme. mapBindings
 * locates the views once and places them in an index-addressed array. Changes are tracked in the
 * bit set mDirtyFlags, with one bit for each observed view-model value, one for the view model and
 * one for the theme. setViewModel and onFieldChange only set bits and request a rebind.
 * executeBindings later takes and clears the bits under the lock, re-reads only what those bits
 * need, re-registers observers and then updates the views.
 */
public class FeedbackActivityFeedbackBindingImpl extends FeedbackActivityFeedbackBinding {

    /**
     * Views reached only by id go into slots 13 to 16 of the 17-slot bindings array.
     */
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.ellerix.feedback.R.id.input_layout, 13);
        sViewsWithIds.put(com.ellerix.feedback.R.id.email_container, 14);
        sViewsWithIds.put(com.ellerix.feedback.R.id.hint_container, 15);
        sViewsWithIds.put(com.ellerix.feedback.R.id.feedback_list, 16);
    }
    // views
    public final LinearLayout mboundView0;
    public final TextView mboundView1;
    public final RelativeLayout mboundView2;
    public final TextView mboundView4;
    public final TextView mboundView5;

    public FeedbackActivityFeedbackBindingImpl(View root, DataBindingComponent bindingComponent) {
        // 17 is the size of the bindings array that mapBindings fills. sViewsWithIds supplies
        // slots 13 to 16.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 17, null, sViewsWithIds));
    }
    private FeedbackActivityFeedbackBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slot order must match the superclass constructor's parameters. For example, slot 11
        // becomes titleText and slot 3 becomes describeDetailEt.
        super(bindingComponent, root
            , (RelativeLayout) bindings[9]
            , (TextView) bindings[11]
            , (EditText) bindings[10]
            , (TextView) bindings[8]
            , (EditText) bindings[3]
            , (RelativeLayout) bindings[6]
            , (TextView) bindings[7]
            , (RecyclerView) bindings[16]
            , (MaterialButton) bindings[12]
            );
        // The tags were needed only to find these views in mapBindings, so they are cleared once
        // each view is cast.
        this.inputLayout.setTag(null);
        this.titleText.setTag(null);
        this.emilEt.setTag(null);
        this.hintText.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (RelativeLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView4 = (TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.describeDetailEt.setTag(null);
        this.contentLayout.setTag(null);
        this.problemTypeTv.setTag(null);
        this.submitButton.setTag(null);
        // register this binding on the root view
        root.setTag(com.ellerix.feedback.R.id.dataBinding, this);
        // 0x10 is part of every mask tested in executeBindings. The first pass therefore refreshes
        // every view, and with no view model yet, text reads as null and flags read as false.
        synchronized(this) {
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwriting instead of OR-ing drops no pending work, because 0x10 re-runs every
                // branch, theme colors included.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from any change until the next executeBindings clears the bits.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only BR.vm is accepted. Any other id stores nothing and returns false, and a
        // non-FeedbackViewModel value fails the cast.
        if (BR.vm == variableId) {
            setViewModel((FeedbackViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(FeedbackViewModel ViewModel) {
        // Bit 0x8 appears in the masks 0x19, 0x1a and 0x1c but not in the theme test. A new view
        // model therefore re-reads all three observables without reapplying colors.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.vm);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number used at registration in executeBindings: 0 for
        // emailExplainText, 1 for submitState and 2 for emailInputSate. Returning true lets the
        // base class schedule a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelEmailExplainText((LiveData<String>) object, fieldId);
            case 1 :
                return onChangeViewModelSubmitState((StateFlow<Boolean>) object, fieldId);
            case 2 :
                return onChangeViewModelEmailInputSate((LiveData<Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelEmailExplainText(LiveData<String> ViewModelEmailExplainText, int fieldId) {
        // Only a whole-value change (BR._all) marks the bit. The two handlers below follow the
        // same rule with bits 0x2 and 0x4.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelSubmitState(StateFlow<Boolean> ViewModelSubmitState, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelEmailInputSate(LiveData<Boolean> ViewModelEmailInputSate, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        // Copying and clearing under the lock means a change that arrives during this pass sets
        // fresh bits for the next pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        FeedbackViewModel viewModel = mViewModel;
        boolean viewModelSubmitStateGetValue = false;
        boolean viewModelSubmitStateGetValueNot = false;
        String viewModelEmailExplainTextGetValue = null;
        LiveData<String> viewModelEmailExplainText = null;
        StateFlow<Boolean> viewModelSubmitState = null;
        boolean viewModelEmailInputSateGetValue = false;
        LiveData<Boolean> viewModelEmailInputSate = null;

        // 0x1f covers all five bits. Each mask below joins one observable's bit with 0x8 and 0x10;
        // for example, 0x19 = 0x10 | 0x8 | 0x1.
        if ((dirtyFlags & 0x1fL) != 0) {
                if ((dirtyFlags & 0x19L) != 0) {

                        if (viewModel != null) {
                            // read viewModel.emailExplainText
                            viewModelEmailExplainText = viewModel.getEmailExplainText();
                        }
                        // Re-registering slot 0 moves the observer to the current LiveData, or
                        // drops it when the view model is null.
                        updateLiveDataRegistration(0, viewModelEmailExplainText);


                        if (viewModelEmailExplainText != null) {
                            // read viewModel.emailExplainText.getValue()
                            viewModelEmailExplainTextGetValue = viewModelEmailExplainText.getValue();
                        }
                }
                if ((dirtyFlags & 0x1aL) != 0) {

                        if (viewModel != null) {
                            // read viewModel.submitState
                            viewModelSubmitState = viewModel.getSubmitState();
                        }
                        // StateFlow goes through its own registration helper but uses the same
                        // slot scheme, here slot 1.
                        ViewDataBindingKtx.updateStateFlowRegistration(this, 1, viewModelSubmitState);

                        Boolean submitStateValue = null;
                        if (viewModelSubmitState != null) {
                            // read viewModel.submitState.getValue()
                            submitStateValue = viewModelSubmitState.getValue();
                        }
                        // A null view model, flow or value counts as false. For example, a flow
                        // holding null gives enabled false and translucent true.
                        viewModelSubmitStateGetValue = submitStateValue != null && submitStateValue;
                    // read !(viewModel.submitState.getValue())
                    viewModelSubmitStateGetValueNot = !(viewModelSubmitStateGetValue);
                }
                if ((dirtyFlags & 0x1cL) != 0) {

                        if (viewModel != null) {
                            // read viewModel.emailInputSate
                            viewModelEmailInputSate = viewModel.getEmailInputSate();
                        }
                        updateLiveDataRegistration(2, viewModelEmailInputSate);

                        Boolean emailInputSateValue = null;
                        if (viewModelEmailInputSate != null) {
                            // read viewModel.emailInputSate.getValue()
                            emailInputSateValue = viewModelEmailInputSate.getValue();
                        }
                        // Null is treated as false before the value reaches showOrInVisible.
                        viewModelEmailInputSateGetValue = emailInputSateValue != null && emailInputSateValue;
                }
        }
        // Theme colors are read only here, when bit 0x10 is set, which happens at construction and
        // in invalidateAll. A change to FeedbackApp.colors shows only after invalidateAll.
        if ((dirtyFlags & 0x10L) != 0) {
            int colorsAccentText = 0;
            int colorsPrimaryText = 0;
            int colorsPrimaryText4D = 0;
            int colorsAccent = 0;
            int colorsRectBackground = 0;
            int colorsBackground = 0;
            Colors colors = FeedbackApp.colors;
            // With a null theme, every color stays 0, which as an ARGB int is fully transparent.
            if (colors != null) {
                colorsAccentText = colors.getAccentText();
                colorsPrimaryText = colors.getPrimaryText();
                colorsPrimaryText4D = colors.getPrimaryText4D();
                colorsAccent = colors.getAccent();
                colorsRectBackground = colors.getRectBackground();
                colorsBackground = colors.getBackground();
            }

            // The three rounded panels all get the same corner radius from resources and the rect
            // background color.
            float inputLayoutRadius = this.inputLayout.getResources().getDimension(com.ellerix.feedback.R.dimen.feedback_corner_radius);
            ViewBindAdapter.setBackgroundShape(this.inputLayout, inputLayoutRadius, 0.0F, 0.0F, 0.0F, 0.0F, 0, 0, 0, 0.0F, 0,
                    colorsRectBackground, 0, 0.0F, 0, 0, 0, 0.0F, 0);
            this.titleText.setTextColor(colorsPrimaryText4D);
            this.emilEt.setTextColor(colorsPrimaryText);
            this.emilEt.setHintTextColor(colorsPrimaryText4D);
            this.hintText.setTextColor(colorsPrimaryText);
            this.describeDetailEt.setTextColor(colorsPrimaryText);
            this.describeDetailEt.setHintTextColor(colorsPrimaryText4D);
            this.mboundView0.setBackground(new ColorDrawable(colorsBackground));
            this.mboundView1.setTextColor(colorsPrimaryText);
            float boundView2Radius = this.mboundView2.getResources().getDimension(com.ellerix.feedback.R.dimen.feedback_corner_radius);
            ViewBindAdapter.setBackgroundShape(this.mboundView2, boundView2Radius, 0.0F, 0.0F, 0.0F, 0.0F, 0, 0, 0, 0.0F, 0,
                    colorsRectBackground, 0, 0.0F, 0, 0, 0, 0.0F, 0);
            this.mboundView5.setTextColor(colorsPrimaryText);
            float contentLayoutRadius = this.contentLayout.getResources().getDimension(com.ellerix.feedback.R.dimen.feedback_corner_radius);
            ViewBindAdapter.setBackgroundShape(this.contentLayout, contentLayoutRadius, 0.0F, 0.0F, 0.0F, 0.0F, 0, 0, 0, 0.0F, 0,
                    colorsRectBackground, 0, 0.0F, 0, 0, 0, 0.0F, 0);
            this.problemTypeTv.setTextColor(colorsPrimaryText);
            this.problemTypeTv.setHintTextColor(colorsPrimaryText4D);
            this.submitButton.setTextColor(colorsAccentText);
            // setBackgroundTintList is called only on API 21 and later, so older devices keep the
            // button's existing tint.
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                this.submitButton.setBackgroundTintList(ColorStateList.valueOf(colorsAccent));
            }
        }
        if ((dirtyFlags & 0x19L) != 0) {
            // The text and the visibility of mboundView4 follow separate masks, so a change to one
            // observable does not re-read the other.
            TextViewBindingAdapter.setText(this.mboundView4, viewModelEmailExplainTextGetValue);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            ViewBindAdapter.showOrInVisible(this.mboundView4, viewModelEmailInputSateGetValue);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            this.submitButton.setEnabled(viewModelSubmitStateGetValue);
            // Both follow the submit state: the button is enabled when it is true and translucent
            // when it is false.
            ViewBindAdapter.translucent(this.submitButton, viewModelSubmitStateGetValueNot);
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.emailExplainText
        flag 1 (0x2L): viewModel.submitState
        flag 2 (0x4L): viewModel.emailInputSate
        flag 3 (0x8L): vm
        flag 4 (0x10L): null
    flag mapping end*/
}
