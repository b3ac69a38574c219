// Stand-in for SoulPermission (com.qw.soul.permission), which no registry serves: checks
// permissions and asks the top activity for the missing ones through its ActivityResultRegistry,
// answering the listeners with the result; written from the app's callers. On first use it finds
// the application and the open activities through ActivityThread, then follows the activities'
// lifecycle.
package com.qw.soul.permission;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.bean.Permissions;
import com.qw.soul.permission.callbcak.CheckRequestPermissionListener;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class SoulPermission {
    private static final SoulPermission INSTANCE = new SoulPermission();
    private static Application application;
    private static final List<Activity> activities = new ArrayList<>();
    private final AtomicInteger requests = new AtomicInteger();

    private SoulPermission() {
    }

    /** (Re)starts following the activities when the application is new. */
    public static synchronized SoulPermission getInstance() {
        try {
            Class<?> threadClass = Class.forName("android.app.ActivityThread");
            Application current = (Application) threadClass.getMethod("currentApplication").invoke(null);
            if (current != application) init(threadClass, current);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot find the application", e);
        }
        return INSTANCE;
    }

    private static void init(Class<?> threadClass, Application app) throws ReflectiveOperationException {
        application = app;
        activities.clear();
        Object thread = threadClass.getMethod("currentActivityThread").invoke(null);
        Field records = threadClass.getDeclaredField("mActivities");
        records.setAccessible(true);
        for (Object record : ((Map<?, ?>) records.get(thread)).values()) {
            Field activity = record.getClass().getDeclaredField("activity");
            activity.setAccessible(true);
            Field paused = record.getClass().getDeclaredField("paused");
            paused.setAccessible(true);
            Activity open = (Activity) activity.get(record);
            if (open == null || open.isFinishing()) continue;
            if (paused.getBoolean(record)) activities.add(0, open);
            else activities.add(open);
        }
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                activities.remove(activity);
                activities.add(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }
        });
    }

    /** The activity most recently created or resumed that is still alive. */
    public Activity getTopActivity() {
        if (activities.isEmpty()) throw new IllegalStateException("no activity");
        return activities.get(activities.size() - 1);
    }

    public Permission[] checkPermissions(String... names) {
        Permission[] result = new Permission[names.length];
        for (int i = 0; i < names.length; i++) {
            result[i] = new Permission(names[i], ContextCompat.checkSelfPermission(application, names[i])
                    == PackageManager.PERMISSION_GRANTED);
        }
        return result;
    }

    public void checkAndRequestPermission(String name, CheckRequestPermissionListener listener) {
        checkAndRequestPermissions(Permissions.build(name), new CheckRequestPermissionsListener() {
            @Override
            public void onAllPermissionOk(Permission[] allPermissions) {
                listener.onPermissionOk(allPermissions[0]);
            }

            @Override
            public void onPermissionDenied(Permission[] refusedPermissions) {
                listener.onPermissionDenied(refusedPermissions[0]);
            }
        });
    }

    /** Answers at once when all are granted, else after the top activity's permission request. */
    public void checkAndRequestPermissions(Permissions permissions, CheckRequestPermissionsListener listener) {
        String[] names = permissions.getPermissionsString();
        Permission[] checked = checkPermissions(names);
        List<String> missing = new ArrayList<>();
        for (Permission permission : checked) {
            if (!permission.isGranted()) missing.add(permission.permissionName);
        }
        if (missing.isEmpty()) {
            listener.onAllPermissionOk(checked);
            return;
        }
        Activity activity = activities.isEmpty() ? null : getTopActivity();
        // With no ComponentActivity on top, nothing is asked and the listener hears the present
        // state at once, whereas SoulPermission itself asks from any activity.
        if (!(activity instanceof ComponentActivity)) {
            answer(checked, listener);
            return;
        }
        ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = ((ComponentActivity) activity).getActivityResultRegistry().register(
                "soul_permission_" + requests.incrementAndGet(),
                new ActivityResultContracts.RequestMultiplePermissions(),
                (Map<String, Boolean> result) -> {
                    launcher[0].unregister();
                    for (int i = 0; i < checked.length; i++) {
                        if (Boolean.TRUE.equals(result.get(names[i]))) checked[i] = new Permission(names[i], true);
                    }
                    answer(checked, listener);
                });
        launcher[0].launch(missing.toArray(new String[0]));
    }

    private static void answer(Permission[] checked, CheckRequestPermissionsListener listener) {
        List<Permission> refused = new ArrayList<>();
        for (Permission permission : checked) {
            if (!permission.isGranted()) refused.add(permission);
        }
        if (refused.isEmpty()) listener.onAllPermissionOk(checked);
        else listener.onPermissionDenied(refused.toArray(new Permission[0]));
    }
}
