package com.xmiles.sceneadsdk.encode;

import java.util.Locale;

/** Stand-in for the ad SDK's encoder: a certificate fingerprint as plain lower-case hex. */
public class EncodeUtils {
    public static String a(String fingerprint) {
        return fingerprint.replace(":", "").toLowerCase(Locale.ROOT);
    }
}
