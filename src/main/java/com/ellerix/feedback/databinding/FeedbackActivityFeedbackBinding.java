package com.ellerix.feedback.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.ellerix.feedback.ui.feedback.FeedbackViewModel;

/**
 * Base binding for the feedback screen; the fields are views from the layout, fixed at
 * construction.
 */
public abstract class FeedbackActivityFeedbackBinding extends ViewDataBinding {
  public final RelativeLayout contentLayout;

  public final EditText contentEdit;

  public final RelativeLayout inputLayout;

  public final MaterialButton submitButton;

  public final TextView titleText;

  public final EditText emailEdit;

  public final RecyclerView feedbackList;

  public final TextView counterText;

  public final TextView hintText;

  /**
   * Set through setViewModel so the dirty flag and rebind are triggered.
   */
  public FeedbackViewModel mViewModel;

  public FeedbackActivityFeedbackBinding(Object _bindingComponent, View _root,
      RelativeLayout inputLayout, TextView titleText, EditText emailEdit, TextView hintText,
      EditText contentEdit, RelativeLayout contentLayout, TextView counterText,
      RecyclerView feedbackList, MaterialButton submitButton) {
    // 3 is the number of observed fields, matching the local field ids 0 to 2 used by the
    // subclass.
    super(3, _root, _bindingComponent);
    this.contentLayout = contentLayout;
    this.contentEdit = contentEdit;
    this.inputLayout = inputLayout;
    this.submitButton = submitButton;
    this.titleText = titleText;
    this.emailEdit = emailEdit;
    this.feedbackList = feedbackList;
    this.counterText = counterText;
    this.hintText = hintText;
  }

  public abstract void setViewModel(FeedbackViewModel viewModel);
}
