// Stand-in for LoadSir's LoadService (com.kingja.loadsir): a FrameLayout put in the target's place
// that holds the target and shows one Callback page at a time over or instead of it.
package com.kingja.loadsir.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;

import java.util.HashMap;
import java.util.Map;

public final class LoadService<T> {
    private final FrameLayout loadLayout;
    private final View target;
    private final Callback.OnReloadListener listener;
    private final Map<Class<? extends Callback>, Callback> callbacks = new HashMap<>();
    private final Map<Callback, View> pages = new HashMap<>();
    private Callback current;

    LoadService(View target, Callback.OnReloadListener listener) {
        this.target = target;
        this.listener = listener;
        loadLayout = new FrameLayout(target.getContext());
        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        parent.removeView(target);
        parent.addView(loadLayout, index, params);
        loadLayout.addView(target, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (listener != null) listener.onLoadAttach(loadLayout);
    }

    /** Shows the page of the class given (made and inflated on first use); SuccessCallback shows the target. */
    public void showCallback(Class<? extends Callback> clazz) {
        if (current != null && current.getClass() == clazz) return;
        if (current != null) {
            pages.get(current).setVisibility(View.GONE);
            current.onDetach();
            current = null;
        }
        if (clazz == SuccessCallback.class) {
            target.setVisibility(View.VISIBLE);
            return;
        }
        // Any Callback class with a no-argument constructor is made here on first use. LoadSir
        // itself throws IllegalArgumentException for a class that was not added to its builder.
        Callback callback = callbacks.get(clazz);
        if (callback == null) {
            try {
                callback = clazz.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("cannot make " + clazz.getName(), e);
            }
            callback.setCallback(loadLayout.getContext(), listener);
            View page = LayoutInflater.from(loadLayout.getContext()).inflate(callback.onCreateView(), loadLayout, false);
            loadLayout.addView(page);
            callbacks.put(clazz, callback);
            pages.put(callback, page);
            callback.onViewCreate(loadLayout.getContext(), page);
        }
        pages.get(callback).setVisibility(View.VISIBLE);
        target.setVisibility(callback.getSuccessVisible() ? View.VISIBLE : View.GONE);
        current = callback;
    }
}
