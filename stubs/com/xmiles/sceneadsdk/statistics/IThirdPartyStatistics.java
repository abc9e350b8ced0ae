package com.xmiles.sceneadsdk.statistics;

import org.json.JSONObject;

/** Stand-in for the ad SDK's interface that an app implements to receive ad events. */
public interface IThirdPartyStatistics {
    void onEvent(String eventName, JSONObject properties);
}
