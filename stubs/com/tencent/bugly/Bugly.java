package com.tencent.bugly;

import android.content.Context;
import android.util.Log;

/** Stand-in for the Bugly crash reporter (a service): logs an uncaught crash, then lets it go on. */
public class Bugly {

    private static boolean sStarted;

    public static synchronized void init(Context context, String appId, boolean isDebug) {
        if (sStarted) {
            return;
        }
        sStarted = true;
        Thread.UncaughtExceptionHandler next = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            Log.e("Bugly", "crash in " + context.getPackageName() + " (" + appId + ")", e);
            if (next != null) {
                next.uncaughtException(thread, e);
            }
        });
    }
}
