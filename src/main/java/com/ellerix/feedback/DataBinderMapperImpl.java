/*
 * Maps this module's layout resource ids to their binding classes. A layout id is first turned
 * into a small local number through INTERNAL_LAYOUT_ID_LOOKUP. The root view's tag string is then
 * checked against the expected "layout/<name>_0" tag before the matching binding implementation is
 * built on that view. getLayoutId goes the other way, from a tag string to a layout id, and
 * convertBrIdToString turns a variable id into its name. collectDependencies returns two further
 * mappers, and each new call builds new instances of them.
 */
package com.ellerix.feedback;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ellerix.feedback.databinding.FeedbackActivityFeedbackBindingImpl;
import com.ellerix.feedback.databinding.FeedbackActivityVideoPlayBindingImpl;
import com.ellerix.feedback.databinding.FeedbackDialogChooseBindingImpl;
import com.ellerix.feedback.databinding.FeedbackItemFeedbackLayoutBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers start at 1 because SparseIntArray.get returns 0 for an absent key, so 0 means
   * the layout is not one of these four.
   */
  private static final int LAYOUT_FEEDBACKACTIVITYFEEDBACK = 1;

  private static final int LAYOUT_FEEDBACKACTIVITYVIDEOPLAY = 2;

  private static final int LAYOUT_FEEDBACKDIALOGCHOOSE = 3;

  private static final int LAYOUT_FEEDBACKITEMFEEDBACKLAYOUT = 4;

  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(4);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.ellerix.feedback.R.layout.feedback_activity_feedback, LAYOUT_FEEDBACKACTIVITYFEEDBACK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.ellerix.feedback.R.layout.feedback_activity_video_play, LAYOUT_FEEDBACKACTIVITYVIDEOPLAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.ellerix.feedback.R.layout.feedback_dialog_choose, LAYOUT_FEEDBACKDIALOGCHOOSE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.ellerix.feedback.R.layout.feedback_item_feedback_layout, LAYOUT_FEEDBACKITEMFEEDBACKLAYOUT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // For example, a layout id missing from the table yields 0, skips the whole block and ends in
    // return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The root view's tag identifies which variant of the layout was inflated. For a known
      // layout, a missing tag throws instead of counting as a non-match.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_FEEDBACKACTIVITYFEEDBACK: {
          // Only the _0 variant is accepted; a known layout with any other tag throws instead of
          // returning null.
          if ("layout/feedback_activity_feedback_0".equals(tag)) {
            return new FeedbackActivityFeedbackBindingImpl(view, bindingComponent);
          }
          throw new IllegalArgumentException("The tag for feedback_activity_feedback is invalid. Received: " + tag);
        }
        case  LAYOUT_FEEDBACKACTIVITYVIDEOPLAY: {
          if ("layout/feedback_activity_video_play_0".equals(tag)) {
            return new FeedbackActivityVideoPlayBindingImpl(view, bindingComponent);
          }
          throw new IllegalArgumentException("The tag for feedback_activity_video_play is invalid. Received: " + tag);
        }
        case  LAYOUT_FEEDBACKDIALOGCHOOSE: {
          if ("layout/feedback_dialog_choose_0".equals(tag)) {
            return new FeedbackDialogChooseBindingImpl(view, bindingComponent);
          }
          throw new IllegalArgumentException("The tag for feedback_dialog_choose is invalid. Received: " + tag);
        }
        case  LAYOUT_FEEDBACKITEMFEEDBACKLAYOUT: {
          if ("layout/feedback_item_feedback_layout_0".equals(tag)) {
            return new FeedbackItemFeedbackLayoutBindingImpl(view, bindingComponent);
          }
          throw new IllegalArgumentException("The tag for feedback_item_feedback_layout is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // An empty array has no first view whose tag could be read.
    if(views.length == 0) {
      return null;
    }
    // None of this module's layouts is built from several root views. Once the tag check passes,
    // the result is null for every layout id.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag maps to 0, the same value an unknown tag gets below.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The initial capacity of 2 matches the two mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.ellerix.uicore.DataBinderMapperImpl());
    return result;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id not listed in InnerBrLookup.
    return InnerBrLookup.keys.get(localId);
  }

  /**
   * Each name sits at the index equal to its constant in BR, so 2 maps to "vm".
   */
  public static class InnerBrLookup {
    static final SparseArray<String> keys = new SparseArray<String>(3);

    static {
      keys.put(0, "_all");
      keys.put(1, "rotate");
      keys.put(2, "vm");
    }
  }

  public static class InnerLayoutIdLookup {
    /**
     * Inverse of the tag check in getDataBinder: it maps a tag string back to its layout resource
     * id.
     */
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(4);

    static {
      sKeys.put("layout/feedback_activity_feedback_0", com.ellerix.feedback.R.layout.feedback_activity_feedback);
      sKeys.put("layout/feedback_activity_video_play_0", com.ellerix.feedback.R.layout.feedback_activity_video_play);
      sKeys.put("layout/feedback_dialog_choose_0", com.ellerix.feedback.R.layout.feedback_dialog_choose);
      sKeys.put("layout/feedback_item_feedback_layout_0", com.ellerix.feedback.R.layout.feedback_item_feedback_layout);
    }
  }
}
