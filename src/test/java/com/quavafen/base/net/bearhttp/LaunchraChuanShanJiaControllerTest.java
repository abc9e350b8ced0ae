/*
 * Drives the controller against AppTest's game server and checks each answer's content, order and
 * thread. The listener appends whatever arrives to answers. settle runs the main-thread hops
 * before the next call, so answers line up with the calls in order.
 */
package com.quavafen.base.net.bearhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.quavafen.link.AppTest;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class LaunchraChuanShanJiaControllerTest extends AppTest {

    private final List<Object> answers = new ArrayList<>();

    private final LaunchraChuanShanJiaController.LaunchraChuanShanJiaListener listener =
            new LaunchraChuanShanJiaController.LaunchraChuanShanJiaListener() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    // Fails unless the callback runs on the main looper; the failure surfaces in
                    // the test when settle idles the looper.
                    assertSame(Looper.getMainLooper(), Looper.myLooper());
                    answers.add(jsonObject);
                }

                @Override
                public void onFailed(String errorEntity) {
                    assertSame(Looper.getMainLooper(), Looper.myLooper());
                    answers.add(errorEntity);
                }
            };

    @Test
    public void answerReachesTheListenerOnTheMainThread() throws Exception {
        LaunchraChuanShanJiaController.getInstance().getAppAbTest(listener, "1000118");
        settle();

        // The server answers the abtest call for 1000118 with value B. The header carries the
        // product ID, the manifest channel 10 and version code 38.
        assertEquals("B", ((JSONObject) answers.get(0)).getString("value"));
        JsonObject phead = server.received("abtest").get(0).getAsJsonObject("phead");
        assertEquals(580009, phead.get("prdid").getAsInt());
        assertEquals(10, phead.get("channel").getAsInt());
        assertEquals(38, phead.get("vercode").getAsInt());
    }

    @Test
    public void errorStatusAndStoppedServerFail() throws Exception {
        LaunchraChuanShanJiaController.getInstance().loginByWechatId("unknown-code", listener);
        settle();
        server.stop();
        LaunchraChuanShanJiaController.getInstance().getGameParams("5", "YEMA_CALLBACK_EVENTS", listener);
        settle();

        // The 404 for an unknown code reaches onFailed as the exception's toString. With the
        // server stopped, the message depends on the connection error, so only its presence is
        // checked.
        assertEquals("java.io.IOException: HTTP 404", answers.get(0));
        assertNotNull((String) answers.get(1));
    }
}
