/*
 * Every public call goes through post, which builds the phead on the calling thread and then, on a
 * new thread, adds it to the body, POSTs to the game_server_url resource plus the path and parses
 * the answer as JSON. The outcome returns to the main thread through mMainHandler. Calls without a
 * listener are still sent, but their answer is dropped.
 */
package com.quavafen.base.net.bearhttp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quavafen.base.net.NetDataUtil;
import com.quavafen.base.utils.ContextUtil;
import com.quavafen.link.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/**
 * Client of the game server: each call POSTs a JSON body with the request header (phead) off the
 * main thread and answers on the main thread.
 */
public class LaunchraChuanShanJiaController {

    public interface LaunchraChuanShanJiaListener {
        void onSuccess(JSONObject jsonObject);

        void onFailed(String errorEntity);
    }

    private static final LaunchraChuanShanJiaController INSTANCE = new LaunchraChuanShanJiaController();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static LaunchraChuanShanJiaController getInstance() {
        return INSTANCE;
    }

    public void getGameParams(String type, String key, LaunchraChuanShanJiaListener listener) {
        post("game/params", body("type", type, "key", key), listener);
    }

    public void checkUpdate(LaunchraChuanShanJiaListener listener) {
        post("update/check", new JSONObject(), listener);
    }

    public void getAppAbTest(LaunchraChuanShanJiaListener listener, String testId) {
        post("abtest", body("testId", testId), listener);
    }

    public void loginByWechatId(String code, LaunchraChuanShanJiaListener listener) {
        post("login/wechat", body("code", code), listener);
    }

    /**
     * Sends the stored original channel, which is -1 when none has been stored.
     */
    public void updateOriginalChannel() {
        post("channel/original", body("channel", PreferenceUtils.getOriginalChannel()), null);
    }

    public void updateDeviceId(int type, String deviceId) {
        post("device/id", body("type", type, "deviceId", deviceId), null);
    }

    /**
     * Takes alternating key and value arguments: body("type", 5, "key", "K") gives
     * {"type":5,"key":"K"}; a failing put keeps only the pairs added before it.
     */
    private static JSONObject body(Object... keysAndValues) {
        JSONObject body = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                body.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
        }
        return body;
    }

    /**
     * Package-private so Statistics can send to its own path by the same route.
     */
    void post(String path, JSONObject body, LaunchraChuanShanJiaListener listener) {
        // ContextUtil must be initialized before this runs. The URL is the resource string
        // followed directly by path, so the resource has to end with a slash.
        Context context = ContextUtil.get().getContext();
        JSONObject phead = NetDataUtil.getXmilesPheadJson(context);
        String url = context.getString(R.string.game_server_url) + path;
        new Thread(() -> {
            JSONObject answer = null;
            String error = null;
            try {
                // Adds phead to the caller's own body object, on the worker thread.
                body.put("phead", phead);
                // Any failure, whether from the network, a non-200 status or unparsable JSON,
                // becomes the exception's toString, such as "java.io.IOException: HTTP 404".
                answer = new JSONObject(request(url, body));
            } catch (Exception e) {
                error = e.toString();
            }
            // Copied into effectively final locals so that the main-thread lambda can capture
            // them.
            JSONObject result = answer;
            String failure = error;
            mMainHandler.post(() -> {
                if (listener == null) {
                    return;
                }
                if (result != null) {
                    listener.onSuccess(result);
                } else {
                    listener.onFailed(failure);
                }
            });
        }).start();
    }

    /**
     * Writes the body as UTF-8 JSON and returns the whole response text; the connection is
     * disconnected whether or not this succeeds.
     */
    private static String request(String url, JSONObject body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            // Delimiting on the start of input makes the whole stream one token; an empty body
            // makes next throw NoSuchElementException, which post reports as a failure.
            return new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        } finally {
            connection.disconnect();
        }
    }
}
