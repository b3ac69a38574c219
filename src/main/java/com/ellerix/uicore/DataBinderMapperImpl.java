/*
 * Lets the data binding runtime turn a layout resource id, or a root-view tag, into one of this
 * module's five binding classes. getDataBinder looks the resource id up in layoutIds to get a
 * local index from 1 to 5. It then checks that the view's tag is exactly the matching
 * "layout/<name>_0" string and builds the matching Impl. getLayoutId goes the other way through
 * InnerLayoutIdLookup, and convertBrIdToString reads InnerBrLookup. collectDependencies hands the
 * runtime the base adapters mapper as well.
 */
package com.ellerix.uicore;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ellerix.uicore.databinding.UicoreActivityBaseWebBindingImpl;
import com.ellerix.uicore.databinding.UicoreDialogLoadingBindingImpl;
import com.ellerix.uicore.databinding.UicoreLayoutLoadingBindingImpl;
import com.ellerix.uicore.databinding.UicoreLayoutNetworkErrorBindingImpl;
import com.ellerix.uicore.databinding.UicoreViewToastCustomBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Maps each resource id to a local index. Indexes start at 1 because SparseIntArray.get
     * returns 0 for a missing key, and getDataBinder reads 0 as "not a layout of this module".
     */
    public static final SparseIntArray layoutIds;

    public static class InnerLayoutIdLookup {
        /**
         * Maps a root tag string to its resource id and is used only by getLayoutId; its keys must
         * equal the tags checked in getDataBinder.
         */
        public static final HashMap<String, Integer> layoutIds;

        static {
            layoutIds = new HashMap<>(5);
            layoutIds.put("layout/uicore_activity_base_web_0", Integer.valueOf(R.layout.uicore_activity_base_web));
            layoutIds.put("layout/uicore_dialog_loading_0", Integer.valueOf(R.layout.uicore_dialog_loading));
            layoutIds.put("layout/uicore_layout_loading_0", Integer.valueOf(R.layout.uicore_layout_loading));
            layoutIds.put("layout/uicore_layout_network_error_0", Integer.valueOf(R.layout.uicore_layout_network_error));
            layoutIds.put("layout/uicore_view_toast_custom_0", Integer.valueOf(R.layout.uicore_view_toast_custom));
        }
    }

    // Binding variable ids and their names.
    public static class InnerBrLookup {
        static final SparseArray<String> sKeys = new SparseArray<>(2);

        static {
            sKeys.put(0, "_all");
            sKeys.put(1, "loading");
        }
    }

    static {
        layoutIds = new SparseIntArray(5);
        layoutIds.put(R.layout.uicore_activity_base_web, 1);
        layoutIds.put(R.layout.uicore_dialog_loading, 2);
        layoutIds.put(R.layout.uicore_layout_loading, 3);
        layoutIds.put(R.layout.uicore_layout_network_error, 4);
        layoutIds.put(R.layout.uicore_view_toast_custom, 5);
    }

    @Override // androidx.databinding.DataBinderMapper
    public final List<DataBinderMapper> collectDependencies() {
        // The list holds a single dependency mapper, the one from the base adapters library.
        ArrayList result = new ArrayList(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override // androidx.databinding.DataBinderMapper
    public final ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // A layout from another module gives 0 here and falls through to the final null, so this
        // mapper builds nothing for it.
        int localizedLayoutId = layoutIds.get(layoutId);
        if (localizedLayoutId > 0) {
            Object tag = view.getTag();
            // A known layout whose root has no tag cannot be matched, so this throws instead of
            // returning null.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (localizedLayoutId) {
                case 1:
                    // The tag must match exactly; a known layout with any other tag throws rather
                    // than returning null.
                    if ("layout/uicore_activity_base_web_0".equals(tag)) {
                        return new UicoreActivityBaseWebBindingImpl(view, component);
                    }
                    throw new IllegalArgumentException("The tag for uicore_activity_base_web is invalid. Received: " + tag);
                case 2:
                    if ("layout/uicore_dialog_loading_0".equals(tag)) {
                        return new UicoreDialogLoadingBindingImpl(view, component);
                    }
                    throw new IllegalArgumentException("The tag for uicore_dialog_loading is invalid. Received: " + tag);
                case 3:
                    if ("layout/uicore_layout_loading_0".equals(tag)) {
                        return new UicoreLayoutLoadingBindingImpl(view, component);
                    }
                    throw new IllegalArgumentException("The tag for uicore_layout_loading is invalid. Received: " + tag);
                case 4:
                    if ("layout/uicore_layout_network_error_0".equals(tag)) {
                        return new UicoreLayoutNetworkErrorBindingImpl(view, component);
                    }
                    throw new IllegalArgumentException("The tag for uicore_layout_network_error is invalid. Received: " + tag);
                case 5:
                    if ("layout/uicore_view_toast_custom_0".equals(tag)) {
                        return new UicoreViewToastCustomBindingImpl(view, component);
                    }
                    throw new IllegalArgumentException("The tag for uicore_view_toast_custom is invalid. Received: " + tag);
                default:
                    // Only indexes 1 to 5 are stored, so any other index yields null.
                    return null;
            }
        }
        return null;
    }

    @Override // androidx.databinding.DataBinderMapper
    public final ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // An empty array returns null before any lookup is made.
        if (views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIds.get(layoutId);
        // Only the first view's tag is checked. When that tag is present, the method still returns
        // null, because none of the five layouts has a case here.
        if (localizedLayoutId > 0 && views[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override // androidx.databinding.DataBinderMapper
    public final int getLayoutId(String tag) {
        Integer tmpVal;
        // A null tag and a tag missing from the map both give 0.
        if (tag == null || (tmpVal = InnerLayoutIdLookup.layoutIds.get(tag)) == null) {
            return 0;
        }
        return tmpVal.intValue();
    }

    @Override // androidx.databinding.DataBinderMapper
    public final String convertBrIdToString(int localId) {
        // SparseArray.get returns null for an id that has no name, for example 2.
        return InnerBrLookup.sKeys.get(localId);
    }
}
