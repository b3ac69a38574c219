// Stand-in for Toaster's toast style (com.hjq.toast.style): builds the toast's view.
package com.hjq.toast.style;

import android.content.Context;
import android.view.View;

public interface IToastStyle<V extends View> {
    V createView(Context context);
}
