/*
 * Switches on data collection in the analytics SDK's auto-track helper.
 */
package com.quavafen.base.sensors;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class SensorsAnalyticsUtil {

    public static void startDataCollect() {
        SensorsDataAutoTrackHelper.enableDataCollect();
    }
}
