/*
 * Checks how the app starts the ad SDK through SceneAdSdk, whose static params and initialized
 * flag hold what the last preInit or init received. Before consent the app must only pre-init,
 * with its name, channel and product id. After consent and a stored access token, a fresh onCreate
 * must init with that token. The other tests call the callbacks the app handed over: device id
 * errors and ad events must reach the server, and the login and core-link callbacks must open
 * through the router.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonObject;
import com.quavafen.link.AppTest;
import com.xmiles.sceneadsdk.adcore.core.SceneAdSdk;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class AdSdkInitializerTest extends AppTest {

    @Test
    public void startPreInitsUntilConsentThenInits() throws Exception {
        assertFalse(SceneAdSdk.initialized);
        assertEquals("极速猜成语", SceneAdSdk.params.appName);
        assertEquals("10", SceneAdSdk.params.channel);
        assertEquals("580009", SceneAdSdk.params.productId);

        launchAndAgree();
        app.getSharedPreferences("account_private", Context.MODE_PRIVATE).edit().putString("access_token", "t-1").commit();
        // Runs the application start-up again by hand, now with consent given and a token stored.
        app.onCreate();
        assertTrue(SceneAdSdk.initialized);
        assertEquals("t-1", SceneAdSdk.params.accessToken);
    }

    @Test
    public void deviceIdErrorsAndListedAdEventsReachTheServer() throws Exception {
        launchAndAgree();
        // With the Android ID disabled, an empty id goes to the error callback with type 3. The
        // app must turn that into one device/id request of type 2.
        SceneAdSdk.disableAndroidId(app, true);
        SceneAdSdk.deviceId("");
        // Both events are raised, but only ad_reward may reach the server; ad_request must be
        // dropped by the app's statistics class.
        SceneAdSdk.onAdEvent("ad_reward", new JSONObject().put("position", 3));
        SceneAdSdk.onAdEvent("ad_request", new JSONObject());
        settle();

        List<JsonObject> deviceIds = server.received("device/id");
        assertEquals(1, deviceIds.size());
        assertEquals(2, deviceIds.get(0).get("type").getAsInt());
        assertEquals(3, events("ad_reward").get(0).get("position").getAsInt());
        assertTrue(events("ad_request").isEmpty());
    }

    @Test
    public void coreLinkAndLoginOpenThroughTheRouter() throws Exception {
        SceneAdSdk.params.coreLinkCallback.a("quavafen://game/main");
        SceneAdSdk.params.loginCallback.a();

        // Each callback opens its link, so the login page is started first and the core link
        // second.
        assertEquals(Arrays.asList("http://127.0.0.1:8765/login", "quavafen://game/main"), started(app));
        assertEquals(580009, SceneAdSdk.params.headProvider.a().getInt("prdid"));
    }
}
