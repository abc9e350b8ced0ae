package com.xmiles.sceneadsdk.deviceActivate;

/** Stand-in for the ad SDK's attribution answer. */
public class PrejudgeNatureBean {
    public String activityChannel;
    public boolean isNatureChannel;
}
