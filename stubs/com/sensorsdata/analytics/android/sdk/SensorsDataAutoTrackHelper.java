package com.sensorsdata.analytics.android.sdk;

import android.util.Log;
import android.view.View;

/** Stand-in for Sensors' analytics (a service): logs the clicks it tracks once collection is on. */
public class SensorsDataAutoTrackHelper {

    private static boolean sCollecting;

    public static void enableDataCollect() {
        sCollecting = true;
    }

    public static void trackViewOnClick(View view) {
        if (sCollecting) {
            Log.i("SensorsData", "$AppClick " + view.getResources().getResourceEntryName(view.getId()));
        }
    }
}
