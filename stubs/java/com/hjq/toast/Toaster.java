// Stand-in for Toaster (com.hjq.toast), which no registry serves: shows each toast as a real
// android.widget.Toast, with the view of the params' style when it has one.
package com.hjq.toast;

import android.app.Application;
import android.widget.TextView;
import android.widget.Toast;

public final class Toaster {
    private static Application application;

    private Toaster() {}

    public static void init(Application app) {
        application = app;
    }

    public static void show(ToastParams params) {
        int duration = params.duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        if (params.style == null) {
            Toast.makeText(application, params.text, duration).show();
            return;
        }
        Toast toast = new Toast(application);
        toast.setView(params.style.createView(application));
        ((TextView) toast.getView().findViewById(android.R.id.message)).setText(params.text);
        toast.setDuration(duration);
        toast.show();
    }
}
