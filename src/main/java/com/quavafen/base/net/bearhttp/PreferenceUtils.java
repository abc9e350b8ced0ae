/*
 * Reads and writes the app's bear_http preferences file. The file is opened through ContextUtil's
 * application context on each call, so ContextUtil must be initialized first. Writes use apply and
 * finish in the background.
 */
package com.quavafen.base.net.bearhttp;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavafen.base.utils.ContextUtil;

public class PreferenceUtils {

    private static SharedPreferences sp() {
        return ContextUtil.get().getContext().getSharedPreferences("bear_http", Context.MODE_PRIVATE);
    }

    public static boolean canGetAndroidId() {
        return sp().getBoolean("can_get_android_id", false);
    }

    public static void setCanGetAndroidId(boolean value) {
        sp().edit().putBoolean("can_get_android_id", value).apply();
    }

    public static int getOriginalChannel() {
        // -1 means no channel has been stored.
        return sp().getInt("original_channel", -1);
    }

    public static void putOriginalChannel(int channel) {
        sp().edit().putInt("original_channel", channel).apply();
    }

    public static void setMarketUser(String value) {
        sp().edit().putString("market_user", value).apply();
    }

    /** When the user last refused the phone-state permission, or -1. */
    public static long isRefusedPermission() {
        // Milliseconds since the epoch; the tests seed it from System.currentTimeMillis.
        return sp().getLong("refused_permission", -1);
    }

    public static void setRefusedPermission(long time) {
        sp().edit().putLong("refused_permission", time).apply();
    }

    public static void setAbTestCode(String testId, String value) {
        // One key per test: testId 1000118 is stored under ab_test_1000118.
        sp().edit().putString("ab_test_" + testId, value).apply();
    }

    public static void setGameUserInfo(String json) {
        sp().edit().putString("game_user_info", json).apply();
    }
}
