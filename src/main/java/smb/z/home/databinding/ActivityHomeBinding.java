/*
 * Holds typed references to the home activity layout: a LinearLayout root with a ViewPager2 and a
 * RadioGroup, all built by the static inflate method from activity_home.
 */
package smb.z.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;
import smb.z.home.R;

public final class ActivityHomeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewPager2 homeViewPager;

  @NonNull
  public final RadioGroup radioGroup;

  public ActivityHomeBinding(@NonNull LinearLayout rootView, @NonNull ViewPager2 homeViewPager,
      @NonNull RadioGroup radioGroup) {
    this.rootView = rootView;
    this.homeViewPager = homeViewPager;
    this.radioGroup = radioGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflated with no parent and not attached, so the caller must put getRoot() into a window or
    // view hierarchy itself.
    View root = inflater.inflate(R.layout.activity_home, null, false);
    // The cast requires the layout's top element to be a LinearLayout; any other root type throws
    // ClassCastException.
    return new ActivityHomeBinding((LinearLayout) root, root.findViewById(R.id.homeViewPager),
        root.findViewById(R.id.radioGroup));
  }
}
