/*
 * Abstract binding for the video screen that exposes its VideoView. The 0 means no observable
 * fields are watched.
 */
package com.ellerix.feedback.databinding;

import android.view.View;
import android.widget.VideoView;

import androidx.databinding.ViewDataBinding;

public abstract class FeedbackActivityVideoPlayBinding extends ViewDataBinding {
  public final VideoView videoView;

  public FeedbackActivityVideoPlayBinding(Object _bindingComponent, View _root,
      VideoView videoView) {
    super(_bindingComponent, _root, 0);
    this.videoView = videoView;
  }
}
