/*
 * Checks what the launcher activity does after the privacy dialog. With consent, it stores the
 * Android ID permission, reports the device and statistics, reads server parameters and moves on
 * to SplashActivity; without consent, it stays put and contacts nothing. Each test sets its
 * starting state before launch by seeding the bear_http preferences, the server's data and the ad
 * SDK's static fields.
 */
package com.quavafen.link.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.View;

import com.google.gson.JsonObject;
import com.quavafen.base.net.NetDataUtil;
import com.quavafen.link.AppTest;
import com.quavafen.link.R;
import com.quavafen.link.SplashActivity;
import com.quavafen.link.data.InnerThirdPartyStatistics;
import com.quavafen.link.logout.BeforeLogoutHint;
import com.xmiles.sceneadsdk.adcore.core.SceneAdSdk;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

public class TempActivityTest extends AppTest {

    /**
     * The file that the bearhttp PreferenceUtils writes, so tests can seed and inspect the app's
     * stored state directly.
     */
    private SharedPreferences prefs() {
        return app.getSharedPreferences("bear_http", Context.MODE_PRIVATE);
    }

    private void assertSplashStarted(TempActivity activity) {
        assertTrue(started(activity).contains(SplashActivity.class.getName()));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void consentStartsTheAppWithItsKeysAndAbTest() throws Exception {
        server.data.getAsJsonObject("update").addProperty("hasMatchConfig", false);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        // With logoutPending set, BeforeLogoutHint is started right after SplashActivity, as
        // asserted below.
        SceneAdSdk.logoutPending = true;
        TempActivity activity = launchAndAgree().get();

        assertTrue(NetDataUtil.CAN_GET_ANDROIDID);
        assertTrue(prefs().getBoolean("can_get_android_id", false));
        assertEquals(1, events("WhaleInit").size());
        JsonObject device = server.received("device/id").get(0);
        assertEquals(1, device.get("type").getAsInt());
        assertEquals("a1b2c3", device.get("deviceId").getAsString());
        // ad_reward comes from the server's YEMA_CALLBACK_EVENTS parameter; the last test removes
        // that parameter, and the list keeps its two defaults.
        assertEquals(Arrays.asList("ad_show", "ad_click", "ad_reward"), InnerThirdPartyStatistics.keys);
        assertEquals("B", prefs().getString("ab_test_1000118", null));
        // Without an attribution, the reported channel is the manifest's 10.
        assertEquals("10", events("game_prejudge").get(0).get("sdk_activity_channel").getAsString());
        assertTrue(events("attribute_cost").isEmpty());
        // market_user is stored as "0" both here and with attribution 61.
        assertEquals("0", prefs().getString("market_user", null));
        assertEquals(Arrays.asList(SplashActivity.class.getName(), BeforeLogoutHint.class.getName()), started(activity));
        assertTrue(activity.isFinishing());

        // A second launch goes straight to SplashActivity without any dialog being answered, so
        // the consent is remembered.
        assertSplashStarted(launch().get());
    }

    @Test
    public void refusedConsentStaysOnTheLauncher() throws Exception {
        TempActivity activity = launch().get();
        answerPrivacyDialog(AlertDialog.BUTTON_NEGATIVE);

        assertTrue(started(activity).isEmpty());
        assertFalse(activity.isFinishing());
        // Nothing reaches the server before consent.
        assertTrue(server.received.isEmpty());
    }

    @Test
    public void attributedChannelIsStoredAndSent() throws Exception {
        // The ad SDK's attribution becomes original channel 61, which replaces the manifest's 10
        // in game_prejudge.
        SceneAdSdk.attribution = "61";
        TempActivity activity = launchAndAgree().get();

        assertEquals(61, prefs().getInt("original_channel", -1));
        JsonObject cost = events("attribute_cost").get(0);
        assertEquals(61, cost.get("attribute_channel").getAsInt());
        assertEquals("市场量", cost.get("attribute_result").getAsString());
        assertEquals(61, server.received("channel/original").get(0).get("channel").getAsInt());
        assertEquals("61", events("game_prejudge").get(0).get("sdk_activity_channel").getAsString());
        assertEquals("0", prefs().getString("market_user", null));
        assertSplashStarted(activity);
    }

    @Test
    public void marketUserIsAskedForPhoneStateAndRefusalIsStored() throws Exception {
        // An original channel of 61 stored by an earlier run makes this launch ask for phone state
        // instead of reporting game_prejudge.
        prefs().edit().putInt("original_channel", 61).commit();
        ActivityController<TempActivity> controller = launchAndAgree();
        TempActivity activity = controller.get();

        assertTrue(events("game_prejudge").isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toast_text).getVisibility());
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.READ_PHONE_STATE));
        // Returning to the activity with the permission still not granted counts as a refusal: its
        // time is stored and the toast is hidden.
        controller.pause().resume();

        assertTrue(prefs().getLong("refused_permission", -1) > 0);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.toast_text).getVisibility());
        assertSplashStarted(activity);
    }

    @Test
    public void refusalWithinTwoDaysSkipsTheQuestion() throws Exception {
        // 47 hours ago, 169,200,000 ms, falls inside the two days named by the test, so no
        // permission is requested.
        prefs().edit().putInt("original_channel", 61)
                .putLong("refused_permission", System.currentTimeMillis() - 47 * 3600 * 1000L).commit();
        TempActivity activity = launchAndAgree().get();

        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertSplashStarted(activity);
    }

    @Test
    public void serverFailureKeepsTheDefaultAdKeys() throws Exception {
        // With the parameter removed, the server can't supply extra keys, and the list stays at
        // ad_show and ad_click.
        server.data.getAsJsonObject("params").remove("YEMA_CALLBACK_EVENTS");
        launchAndAgree();

        assertEquals(Arrays.asList("ad_show", "ad_click"), InnerThirdPartyStatistics.keys);
    }
}
