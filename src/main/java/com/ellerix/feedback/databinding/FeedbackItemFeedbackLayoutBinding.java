/*
 * Abstract binding for one feedback list item that holds its image and delete button and watches
 * no observable fields. The constructor takes deleteButton before imageView, so arguments must
 * come in that order.
 */
package com.ellerix.feedback.databinding;

import android.view.View;
import android.widget.ImageButton;

import androidx.databinding.ViewDataBinding;

import com.makeramen.roundedimageview.RoundedImageView;

public abstract class FeedbackItemFeedbackLayoutBinding extends ViewDataBinding {
  public final RoundedImageView img;

  public final ImageButton deleteButton;

  public FeedbackItemFeedbackLayoutBinding(Object _bindingComponent, View _root,
      ImageButton deleteButton, RoundedImageView imageView) {
    super(_bindingComponent, _root, 0);
    this.img = imageView;
    this.deleteButton = deleteButton;
  }
}
