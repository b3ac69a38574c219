// Stand-in for LoadSir's Callback (com.kingja.loadsir), which no registry serves: one state page
// (loading, error...) that a LoadService shows over its target; written from the app's callers.
package com.kingja.loadsir.callback;

import android.content.Context;
import android.view.View;

public abstract class Callback {
    protected Context context;
    protected OnReloadListener onReloadListener;

    /** The layout of this state page. */
    public abstract int onCreateView();

    /** Called once the page's view is inflated, to wire it up. */
    public void onViewCreate(Context context, View view) {
    }

    /** Hands the page its context and the listener that a retry reports to. */
    public void setCallback(Context context, OnReloadListener listener) {
        this.context = context;
        this.onReloadListener = listener;
    }

    /** True keeps the target (success) view visible under this page. */
    public boolean getSuccessVisible() {
        return false;
    }

    /** Called when another page replaces this one. */
    public void onDetach() {
    }

    public interface OnReloadListener {
        void onReload(View v);

        /** Called with the wrapping layout once the LoadService is attached. */
        void onLoadAttach(View v);
    }
}
