// Stand-in for Toaster's CustomToastStyle (com.hjq.toast.style): a toast view from a layout that
// holds a TextView with the id android.R.id.message.
package com.hjq.toast.style;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public class CustomToastStyle implements IToastStyle<View> {
    private final int layoutId;

    public CustomToastStyle(int layoutId) {
        this.layoutId = layoutId;
    }

    @Override
    public View createView(Context context) {
        return LayoutInflater.from(context).inflate(layoutId, null);
    }
}
