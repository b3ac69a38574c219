/*
 * LoadSir loading state backed by the uicore loading layout, with no extra work when its view is
 * created or detached.
 */
package com.ellerix.uicore.base.statuslayout;

import android.content.Context;
import android.view.View;

import com.ellerix.uicore.R;
import com.kingja.loadsir.callback.Callback;

public class LoadingCallback extends Callback {
    @Override // com.kingja.loadsir.callback.Callback
    public final void onDetach() {
    }

    @Override // com.kingja.loadsir.callback.Callback
    public final int onCreateView() {
        return R.layout.uicore_layout_loading;
    }

    @Override // com.kingja.loadsir.callback.Callback
    public final boolean getSuccessVisible() {
        return true;
    }

    @Override // com.kingja.loadsir.callback.Callback
    public final void onViewCreate(Context context, View view) {
    }
}
