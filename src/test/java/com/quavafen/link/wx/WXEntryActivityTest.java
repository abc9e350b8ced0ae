/*
 * Starts WXEntryActivity with the extras of a WeChat reply intent and reads what it posts on
 * LiveDataBus keys. A key still holding its marker means nothing was posted; null means a post of
 * null. Sign-in replies (type 1) carry an auth code that must reach the server's login/wechat
 * endpoint. The resulting user is posted and saved under game_user_info, while unknown or expired
 * codes, shares and WeChat errors each get a separate expected post.
 */
package com.quavafen.link.wx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.MutableLiveData;

import com.quavafen.base.bus.LiveDataBus;
import com.quavafen.link.AppTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class WXEntryActivityTest extends AppTest {

    /** The bus key, set to a marker so that a post of null shows. */
    private static MutableLiveData<Object> key(String name) throws InterruptedException {
        MutableLiveData<Object> data = LiveDataBus.get().with(name);
        // postValue lands only once the main looper runs, hence settle() before the key is handed
        // back.
        data.postValue("not posted");
        settle();
        return data;
    }

    /** WXEntryActivity started with the intent WeChat sends back. */
    private void answer(int type, int errCode, String code) throws InterruptedException {
        Intent intent = new Intent(app, WXEntryActivity.class)
                .putExtra("_wxapi_command_type", type)
                .putExtra("_wxapi_baseresp_errcode", errCode)
                .putExtra("_wxapi_baseresp_errstr", errCode == 0 ? null : "denied")
                .putExtra("_wxapi_sendauth_resp_token", code);
        // setup() runs onCreate, which turns these extras into a WeChat response; settle() then
        // waits for the sign-in request and the posts.
        Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
        settle();
    }

    @Test
    public void authCodeSignsInAndPostsTheUser() throws Exception {
        MutableLiveData<Object> success = key("sdhWxAuthSuccess");
        answer(1, 0, "auth-code-1");

        // Compared as a string, so field order and the trailing type 2 must match exactly.
        String expected = "{\"openId\":\"o-wx-1001\",\"headImage\":\"http://127.0.0.1:8765/head/1001.png\","
                + "\"name\":\"成语达人\",\"unionid\":\"u-wx-1001\",\"type\":2}";
        assertEquals(expected, success.getValue());
        assertEquals(expected, app.getSharedPreferences("bear_http", Context.MODE_PRIVATE).getString("game_user_info", null));
        // The first login/wechat request the server received must carry the code taken from the
        // intent.
        assertEquals("auth-code-1", server.received("login/wechat").get(0).get("code").getAsString());
    }

    @Test
    public void unknownCodeAtTheServerPostsAFailure() throws Exception {
        MutableLiveData<Object> failed = key("sdhWxShareFailed");
        MutableLiveData<Object> success = key("sdhWxAuthSuccess");
        answer(1, 0, "unknown-code");

        // An unknown code ends with null posted on sdhWxShareFailed and leaves the success key at
        // its marker.
        assertNull(failed.getValue());
        assertEquals("not posted", success.getValue());
    }

    @Test
    public void replyWithNullDataPostsNoUser() throws Exception {
        MutableLiveData<Object> success = key("sdhWxAuthSuccess");
        answer(1, 0, "expired-code");

        // For expired-code the success key ends up holding null instead of the marker.
        assertNull(success.getValue());
    }

    @Test
    public void shareAndErrorsArePosted() throws Exception {
        MutableLiveData<Object> shared = key("sdhWxShareSuccess");
        MutableLiveData<Object> failed = key("sdhWxAuthFail");
        // A successful share reply (type 2) posts null on sdhWxShareSuccess.
        answer(2, 0, null);
        assertNull(shared.getValue());

        // A sign-in reply with errCode -4 posts JSON on sdhWxAuthFail holding type 3, that code
        // and the errstr.
        answer(1, -4, null);
        JSONObject error = new JSONObject((String) failed.getValue());
        assertEquals(3, error.getInt("type"));
        assertEquals(-4, error.getInt("errCode"));
        assertEquals("denied", error.getString("msg"));
    }
}
