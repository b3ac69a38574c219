/*
 * Binding base for the network error layout; it exposes the layout's image view and passes zero
 * observed local fields up.
 */
package com.ellerix.uicore.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

public abstract class UicoreLayoutNetworkErrorBinding extends ViewDataBinding {

    public final ImageView imageView;

    public UicoreLayoutNetworkErrorBinding(Object _bindingComponent, View _root, ImageView imageView) {
        super(_bindingComponent, _root, 0);
        this.imageView = imageView;
    }
}
