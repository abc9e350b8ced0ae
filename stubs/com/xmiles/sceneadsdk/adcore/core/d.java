package com.xmiles.sceneadsdk.adcore.core;

import org.json.JSONObject;

/** Stand-in for the ad SDK's request-header provider. */
public interface d {
    JSONObject a();
}
