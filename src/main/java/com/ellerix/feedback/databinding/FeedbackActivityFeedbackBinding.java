/*
 * Abstract binding for the feedback screen. It holds final references to the screen's inputs,
 * labels, list and submit button, plus the view model that the implementation's setViewModel
 * supplies.
 */
package com.ellerix.feedback.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.ellerix.feedback.ui.feedback.FeedbackViewModel;

public abstract class FeedbackActivityFeedbackBinding extends ViewDataBinding {
  public final RelativeLayout contentLayout;

  public final EditText describeDetailEt;

  public final RelativeLayout inputLayout;

  public final MaterialButton submitButton;

  public final TextView titleText;

  public final EditText emilEt;

  public final RecyclerView feedbackList;

  public final TextView problemTypeTv;

  public final TextView hintText;

  /**
   * Assigning this field directly raises no dirty bit. The implementation's setViewModel stores it
   * and schedules a rebind.
   */
  public FeedbackViewModel mViewModel;

  public FeedbackActivityFeedbackBinding(Object _bindingComponent, View _root,
      RelativeLayout inputLayout, TextView titleText, EditText emailEdit, TextView hintText,
      EditText contentEdit, RelativeLayout contentLayout, TextView problemTypeTv,
      RecyclerView feedbackList, MaterialButton submitButton) {
    // The 3 is the number of observable field slots: two LiveData values and one StateFlow,
    // registered at slots 0 to 2.
    super(_bindingComponent, _root, 3);
    this.contentLayout = contentLayout;
    // Parameter and field names differ: contentEdit is stored as describeDetailEt and emailEdit as
    // emilEt.
    this.describeDetailEt = contentEdit;
    this.inputLayout = inputLayout;
    this.submitButton = submitButton;
    this.titleText = titleText;
    this.emilEt = emailEdit;
    this.feedbackList = feedbackList;
    this.problemTypeTv = problemTypeTv;
    this.hintText = hintText;
  }

  public abstract void setViewModel(FeedbackViewModel viewModel);
}
