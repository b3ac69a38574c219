/*
 * Plain view binding for the linear title bar root layout; it holds only its root view.
 */
package com.ellerix.uicore.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class UicoreRootTitleBarLayoutLinearBinding implements ViewBinding {
    private final View rootView;

    public UicoreRootTitleBarLayoutLinearBinding(View rootView) {
        this.rootView = rootView;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
