package com.ellerix.uicore.base.statuslayout;

import android.content.Context;
import android.view.View;

import com.kingja.loadsir.callback.Callback;

/**
 * Loading state page with no views to wire up.
 */
public class LoadingCallback extends Callback {
    @Override // com.kingja.loadsir.callback.Callback
    public final void onDetach() {
    }

    @Override // com.kingja.loadsir.callback.Callback
    public final int onCreateView() {
        // Same layout id as uicore_layout_loading in the binder mapper.
        return 2131624189;
    }

    @Override // com.kingja.loadsir.callback.Callback
    public final boolean getSuccessVisible() {
        return true;
    }

    @Override // com.kingja.loadsir.callback.Callback
    public final void onViewCreate(Context context, View view) {
    }
}
