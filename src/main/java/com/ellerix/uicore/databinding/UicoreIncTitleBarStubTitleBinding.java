/*
 * Plain view binding for the title bar stub layout; it holds only its root view.
 */
package com.ellerix.uicore.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class UicoreIncTitleBarStubTitleBinding implements ViewBinding {
    private final View rootView;

    public UicoreIncTitleBarStubTitleBinding(View rootView) {
        this.rootView = rootView;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
