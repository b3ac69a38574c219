/*
 * Wraps a FrameLayout item root for a detail video adapter; getRoot returns it typed as
 * FrameLayout, and only this class can construct one.
 */
package smb.z.play.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DetailVideoAdapterItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private DetailVideoAdapterItemBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
