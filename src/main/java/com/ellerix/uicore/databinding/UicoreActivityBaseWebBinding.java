/*
 * Binding base for the web activity layout; it exposes the layout's progress bar and web view to
 * subclasses and callers.
 */
package com.ellerix.uicore.databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.databinding.ViewDataBinding;

public abstract class UicoreActivityBaseWebBinding extends ViewDataBinding {

    public final ProgressBar progressBar;

    public final WebView webView;

    public UicoreActivityBaseWebBinding(Object _bindingComponent, View _root, ProgressBar progressBar, WebView webView) {
        // Passes zero observed local fields, since no observable in this layout is listened to.
        super(_bindingComponent, _root, 0);
        this.progressBar = progressBar;
        this.webView = webView;
    }
}
