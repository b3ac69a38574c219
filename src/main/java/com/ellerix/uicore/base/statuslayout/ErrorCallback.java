/*
 * LoadSir error state that shows the network error layout and sends taps on its
 * network_error_layout view to the listener handed over in setCallback.
 */
package com.ellerix.uicore.base.statuslayout;

import android.content.Context;
import android.view.View;

import com.ellerix.uicore.R;
import com.kingja.loadsir.callback.Callback;

public class ErrorCallback extends Callback {
    public Callback.OnReloadListener reloadListener;

    @Override // com.kingja.loadsir.callback.Callback
    public final int onCreateView() {
        return R.layout.uicore_layout_network_error;
    }

    @Override // com.kingja.loadsir.callback.Callback
    public final void onViewCreate(Context context, View view) {
        // reloadListener stays null until setCallback runs, so a tap works only after setCallback
        // has been called.
        view.findViewById(R.id.network_error_layout).setOnClickListener(v -> reloadListener.onReload(v));
    }

    @Override // com.kingja.loadsir.callback.Callback
    public final void setCallback(Context context, Callback.OnReloadListener listener) {
        // The listener is kept in this class's own field and in the inherited onReloadListener,
        // next to the inherited context.
        this.reloadListener = listener;
        this.context = context;
        this.onReloadListener = listener;
    }
}
