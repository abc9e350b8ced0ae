package com.quavafen.link.data;

import com.quavafen.base.net.bearhttp.Statistics;
import com.xmiles.sceneadsdk.statistics.IThirdPartyStatistics;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Receives the ad SDK's events and passes on to Statistics those whose name is in keys.
 */
public class InnerThirdPartyStatistics implements IThirdPartyStatistics {

    public static List<String> keys = new ArrayList<>(Arrays.asList("ad_show", "ad_click"));

    @Override
    public void onEvent(String eventName, JSONObject properties) {
        if (keys.contains(eventName)) {
            Statistics.getInstance().submitQuick(eventName, properties);
        }
    }
}
