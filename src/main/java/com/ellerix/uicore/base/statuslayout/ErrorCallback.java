package com.ellerix.uicore.base.statuslayout;

import android.content.Context;
import android.view.View;

import androidx.navigation.b;

import com.kingja.loadsir.callback.Callback;

/**
 * Network-error state page whose click target reports back to the stored reload listener.
 */
public class ErrorCallback extends Callback {
    public Callback.OnReloadListener reloadListener;

    @Override // com.kingja.loadsir.callback.Callback
    public final int e() {
        // Same layout id as uicore_layout_network_error in the binder mapper.
        return 2131624190;
    }

    @Override // com.kingja.loadsir.callback.Callback
    public final void g(Context context, View view) {
        view.findViewById(2131428072).setOnClickListener(new b(this, 2));
    }

    @Override // com.kingja.loadsir.callback.Callback
    public final void h(Context context, Callback.OnReloadListener listener) {
        // Kept both here and in the base fields so the click handler can reach the listener.
        this.reloadListener = listener;
        this.e = context;
        this.m = listener;
    }
}
