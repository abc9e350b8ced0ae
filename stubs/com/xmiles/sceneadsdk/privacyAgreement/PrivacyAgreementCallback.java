package com.xmiles.sceneadsdk.privacyAgreement;

/** Stand-in for the ad SDK's privacy consent callback. */
public interface PrivacyAgreementCallback {
    void onAgreed();

    void onFailed(int code);
}
