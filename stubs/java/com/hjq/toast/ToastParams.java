// Stand-in for Toaster's ToastParams (com.hjq.toast): what one toast shows.
package com.hjq.toast;

import com.hjq.toast.style.IToastStyle;

public class ToastParams {
    public CharSequence text;
    public int duration = -1;
    public IToastStyle<?> style;
}
