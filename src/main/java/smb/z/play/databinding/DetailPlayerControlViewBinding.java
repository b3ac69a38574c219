/*
 * Wraps the root view of a detail player control layout; its private constructor lets only this
 * class build an instance.
 */
package smb.z.play.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DetailPlayerControlViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private DetailPlayerControlViewBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
