package com.xmiles.sceneadsdk.deviceActivate;

/** Stand-in for the ad SDK's attribution callback. */
public interface PrejudgeCallback {
    void onPrejudge(PrejudgeNatureBean bean);
}
