package smb.z.home.databinding;

import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

/**
 * Holds the views of the home activity layout; every field is set once in the constructor and
 * never null.
 */
public final class ActivityHomeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewPager2 vp2Home;

  @NonNull
  public final RadioGroup radioGroup;

  /**
   * Callers must pass the root and both children already resolved from the same inflated layout.
   */
  public ActivityHomeBinding(@NonNull LinearLayout rootView, @NonNull ViewPager2 vp2Home,
      @NonNull RadioGroup radioGroup) {
    this.rootView = rootView;
    this.vp2Home = vp2Home;
    this.radioGroup = radioGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
