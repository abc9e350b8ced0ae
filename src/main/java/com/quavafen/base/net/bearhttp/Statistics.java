/*
 * Reports analytics events to the game server's statistics path.
 */
package com.quavafen.base.net.bearhttp;

import org.json.JSONException;
import org.json.JSONObject;

public class Statistics {

    private static final Statistics INSTANCE = new Statistics();

    public static Statistics getInstance() {
        return INSTANCE;
    }

    /** Sends the event and its properties to the game server. */
    public void submitQuick(String event, JSONObject properties) {
        try {
            // post adds phead and, with no listener, drops the answer; a JSON failure while
            // building the body means nothing is sent.
            JSONObject body = new JSONObject().put("event", event).put("properties", properties);
            LaunchraChuanShanJiaController.getInstance().post("statistics", body, null);
        } catch (JSONException e) {
        }
    }
}
