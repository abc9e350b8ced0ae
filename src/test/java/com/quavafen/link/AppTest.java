/*
 * Base for app tests: each test gets a fresh GameServer and the Application that Robolectric
 * created. Helpers launch TempActivity, answer its privacy dialog, run background answers on the
 * main looper, and read back started activities and statistics events.
 */
package com.quavafen.link;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.quavafen.link.main.TempActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import gameserver.GameServer;

/** The app as Android starts it, beside the stand-in game server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected GameServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        server = new GameServer();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        // Stopped after each test so the next test starts its own server.
        server.stop();
    }

    /** Runs what the calls to the server post to the main thread, until 300 ms pass without any. */
    protected static void settle() throws InterruptedException {
        // Sleeps 50 ms per round and counts rounds in which the main looper had nothing queued.
        // Six quiet rounds (300 ms) end the wait, a posted task resets the count, and 100 rounds
        // (about 5 s) cap it, so a busy app can't hang the test.
        for (int quiet = 0, i = 0; quiet < 6 && i < 100; i++) {
            Thread.sleep(50);
            ShadowLooper looper = shadowOf(Looper.getMainLooper());
            quiet = looper.isIdle() ? quiet + 1 : 0;
            // Runs whatever the worker threads posted, since the main looper only advances when it
            // is idled.
            looper.idle();
        }
    }

    protected ActivityController<TempActivity> launch() throws InterruptedException {
        // setup drives create, start and resume; settle then lets the launch's server calls
        // finish.
        ActivityController<TempActivity> controller = Robolectric.buildActivity(TempActivity.class).setup();
        settle();
        return controller;
    }

    protected static void answerPrivacyDialog(int button) throws InterruptedException {
        // Clicks a button of the most recently shown AlertDialog, then settles whatever the answer
        // set off.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        settle();
    }

    protected ActivityController<TempActivity> launchAndAgree() throws InterruptedException {
        ActivityController<TempActivity> controller = launch();
        answerPrivacyDialog(AlertDialog.BUTTON_POSITIVE);
        return controller;
    }

    /** The activities started since the last call: class names, or the link for a link. */
    protected static List<String> started(Context context) {
        List<String> names = new ArrayList<>();
        // Takes each recorded start off the queue, so a second call returns only the starts made
        // since the first.
        for (Intent intent; (intent = shadowOf((ContextWrapper) context).getNextStartedActivity()) != null; ) {
            names.add(intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString());
        }
        return names;
    }

    /** The properties of each event of that name that the server received. */
    protected List<JsonObject> events(String name) {
        List<JsonObject> events = new ArrayList<>();
        // Matches the bodies that Statistics.submitQuick sends: the event name plus its
        // properties.
        for (JsonObject body : server.received("statistics")) {
            if (body.get("event").getAsString().equals(name)) {
                events.add(body.getAsJsonObject("properties"));
            }
        }
        return events;
    }
}
