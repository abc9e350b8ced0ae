package com.xmiles.sceneadsdk.adcore.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import com.xmiles.sceneadsdk.deviceActivate.PrejudgeCallback;
import com.xmiles.sceneadsdk.deviceActivate.PrejudgeNatureBean;
import com.xmiles.sceneadsdk.privacyAgreement.PrivacyAgreementCallback;

import org.json.JSONObject;

import java.security.MessageDigest;

/**
 * Stand-in for the ad SDK's entry point (the SDK is served as an AAR only): keeps the parameters it
 * was started with, asks for privacy consent, answers channel attribution, reports the device id
 * through the app's callbacks and hands ad events to the app's statistics class. It shows no ads.
 */
public class SceneAdSdk {

    /** Login callback: the SDK asks the app to sign the user in. */
    public interface a_2 {
        void a();
    }

    private static final String TAG = "SceneAdSdk";

    /** The parameters of the last preInit or init. */
    public static SceneAdParams params;
    /** True after init, false after preInit. */
    public static boolean initialized;
    /** The channel the attribution service answers; null answers the app's own channel. */
    public static String attribution;
    /** Whether the account has a logout pending, as the SDK's service would say. */
    public static boolean logoutPending;
    private static Application sApplication;
    private static boolean sAndroidIdDisabled;

    public static void preInit(Application application, SceneAdParams sceneAdParams) {
        start(application, sceneAdParams, false);
    }

    public static void init(Application application, SceneAdParams sceneAdParams) {
        start(application, sceneAdParams, true);
    }

    private static void start(Application application, SceneAdParams sceneAdParams, boolean init) {
        sApplication = application;
        params = sceneAdParams;
        initialized = init;
        attribution = null;
        logoutPending = false;
        Log.i(TAG, (init ? "init " : "preInit ") + params.appName + " product " + params.productId
                + " channel " + params.channel + " signed in " + !params.accessToken.isEmpty());
    }

    public static void checkPrivacyAgreement(Activity activity, PrivacyAgreementCallback callback) {
        SharedPreferences sp = activity.getSharedPreferences("scene_ad_sdk", Context.MODE_PRIVATE);
        if (sp.getBoolean("privacy_agreed", false)) {
            callback.onAgreed();
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(params.appName)
                .setMessage("请阅读并同意隐私政策，我们将据此为你提供服务")
                .setCancelable(false)
                .setPositiveButton("同意", (dialog, which) -> {
                    sp.edit().putBoolean("privacy_agreed", true).apply();
                    callback.onAgreed();
                })
                .setNegativeButton("不同意", (dialog, which) -> callback.onFailed(1))
                .show();
    }

    public static void prejudgeNatureChannel(PrejudgeCallback callback) {
        PrejudgeNatureBean bean = new PrejudgeNatureBean();
        bean.isNatureChannel = attribution == null;
        bean.activityChannel = attribution == null ? params.channel : attribution;
        callback.onPrejudge(bean);
    }

    /** Reports the id, or an error (type 3 while the Android ID is disabled, else 1) when there is none. */
    public static void deviceId(String id) {
        if (id != null && !id.isEmpty()) {
            params.deviceIdCallback.onDeviceId(true, id);
        } else {
            params.deviceIdErrorCallback.onDeviceIdError(sAndroidIdDisabled ? 3 : 1, id);
        }
    }

    public static void checkUserLogout(Activity activity) {
        if (logoutPending) {
            activity.startActivity(new Intent(activity, params.logoutHintActivity));
        }
    }

    public static void disableAndroidId(Application application, boolean disable) {
        sAndroidIdDisabled = disable;
    }

    /** Compares the SHA-256 of the app's signing certificate with the expected one and logs the result. */
    public static void checkApkSignature(String expected) {
        try {
            byte[] certificate = sApplication.getPackageManager().getPackageInfo(sApplication.getPackageName(),
                    PackageManager.GET_SIGNING_CERTIFICATES).signingInfo.getApkContentsSigners()[0].toByteArray();
            StringBuilder digest = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(certificate)) {
                digest.append(String.format("%02x", b));
            }
            Log.i(TAG, "signature " + (digest.toString().equals(expected) ? "matches" : "differs"));
        } catch (Exception e) {
            Log.w(TAG, "signature not checked: " + e);
        }
    }

    /** An ad event, as the SDK's ads raise them, handed to the app's statistics class. */
    public static void onAdEvent(String eventName, JSONObject properties) throws ReflectiveOperationException {
        params.statistics.getDeclaredConstructor().newInstance().onEvent(eventName, properties);
    }
}
