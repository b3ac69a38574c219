/*
 * Abstract binding for the choice dialog that exposes its title, confirm text and WheelView. It
 * watches no observable fields, which is why 0 is passed to the superclass.
 */
package com.ellerix.feedback.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.ellerix.feedback.widget.view.WheelView;

public abstract class FeedbackDialogChooseBinding extends ViewDataBinding {
  public final TextView confirmView;

  public final WheelView wheelView;

  public final TextView titleView;

  public FeedbackDialogChooseBinding(Object _bindingComponent, View _root,
      TextView titleView, TextView confirmView, WheelView wheelView) {
    super(_bindingComponent, _root, 0);
    this.confirmView = confirmView;
    this.wheelView = wheelView;
    this.titleView = titleView;
  }
}
