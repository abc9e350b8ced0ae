/*
 * Reports only after the activity has paused and then resumed following the request, sorting
 * permissions by their grant state at that moment. The library answers from the request result and
 * calls back at once when nothing is missing, so here a request that never pauses the activity
 * gets no answer.
 */
package com.hjq.permissions;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the permission library (served as an AAR only). It asks the OS for the permissions
 * and, when the activity comes back from the OS's prompt (paused, then resumed), answers from the
 * OS's grant state.
 */
public final class i {

    private final Activity mActivity;
    private String[] mPermissions;

    private i(Activity activity) {
        mActivity = activity;
    }

    public static boolean a(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static i a(Context context) {
        return new i((Activity) context);
    }

    public i a(String[] permissions) {
        mPermissions = permissions;
        return this;
    }

    public void a(c callback) {
        mActivity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            private boolean mPrompted;

            @Override
            public void onActivityResumed(Activity activity) {
                if (activity != mActivity || !mPrompted) {
                    return;
                }
                activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                List<String> granted = new ArrayList<>();
                List<String> denied = new ArrayList<>();
                boolean neverAsk = false;
                for (String permission : mPermissions) {
                    if (a(activity, permission)) {
                        granted.add(permission);
                    } else {
                        denied.add(permission);
                        neverAsk |= !activity.shouldShowRequestPermissionRationale(permission);
                    }
                }
                if (!granted.isEmpty()) {
                    callback.a(granted, denied.isEmpty());
                }
                if (!denied.isEmpty()) {
                    callback.b(denied, neverAsk);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
                mPrompted |= activity == mActivity;
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        mActivity.requestPermissions(mPermissions, 1);
    }
}
