/*
 * Drives the update flow against the test server's update config. openDialog writes the offered
 * update type into that config, runs launchAndAgree, then searches the started activities for the
 * UpdateDialogActivity intent and builds the dialog from it. Each test then clicks through the
 * dialog for one type: 2 shows "next" and installs via DownLoadService, 3 keeps the dialog with
 * its progress panel, and 1 can be ignored for good. A final test starts DownLoadService directly
 * with a URL the server cannot serve.
 */
package com.quavafen.link.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quavafen.base.consts.Constants;
import com.quavafen.base.download.DownLoadService;
import com.quavafen.link.AppTest;
import com.quavafen.link.R;
import com.quavafen.link.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

public class UpdateDialogActivityTest extends AppTest {

    /**
     * Where version 39 lands: the download_path under the SD card root plus the APK name;
     * failedDownloadLeavesNoFile reuses its parent folder for the missing file.
     */
    private static final File APK = new File(Constants.Path.SDCARD + "/quickidiom/update/39/quickidiom-1.3.9.apk");

    @Before
    public void removeDownload() {
        // Removes an APK left by an earlier test, so assertInstalled passes only on bytes written
        // in this one; delete() simply returns false when there is nothing to remove.
        APK.delete();
    }

    /** The update dialog as TempActivity opens it once the server offers version 39 of this type. */
    private UpdateDialogActivity openDialog(int updateType) throws Exception {
        // Edits the server's config object in place before launch, so the update check made during
        // launch offers this type; the loop below asserts it arrived as the UPDATE_TYPE extra.
        JsonObject config = server.data.getAsJsonObject("update").getAsJsonObject("latestVersionConfig");
        config.addProperty("updateType", updateType);
        launchAndAgree();
        // Drains the started-activity queue and returns the first UpdateDialogActivity, built
        // through setup() from the exact intent the app sent; running out of intents fails the
        // test.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (UpdateDialogActivity.class.getName().equals(intent.getComponent().getClassName())) {
                assertEquals(updateType, intent.getIntExtra(UpdateDialogActivity.UPDATE_TYPE, 0));
                return Robolectric.buildActivity(UpdateDialogActivity.class, intent).setup().get();
            }
        }
        throw new AssertionError("no update dialog");
    }

    private static int visibility(UpdateDialogActivity dialog, int id) {
        return dialog.findViewById(id).getVisibility();
    }

    private void assertInstalled(Intent install) throws Exception {
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(APK.getAbsolutePath(), install.getData().getPath());
        // Byte-for-byte comparison with the file under stubs/gameserver, so a truncated or partial
        // download fails even when the intent looks right.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/gameserver/quickidiom-1.3.9.apk")),
                Files.readAllBytes(APK.toPath()));
    }

    @Test
    public void updateNowDownloadsWithANotificationAndInstalls() throws Exception {
        UpdateDialogActivity dialog = openDialog(2);
        assertEquals("1.3.9", ((TextView) dialog.findViewById(R.id.update_content_title)).getText().toString());
        assertEquals(View.VISIBLE, visibility(dialog, R.id.update_next));
        assertEquals(View.GONE, visibility(dialog, R.id.update_ignore));
        // Granted before the click, since the download writes the APK to external storage.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        dialog.findViewById(R.id.update_now).performClick();

        // For type 2 the click returns to SplashActivity and finishes the dialog. The download is
        // left to DownLoadService, which is then run by hand because Robolectric only records
        // started services.
        assertEquals(SplashActivity.class.getName(), shadowOf(dialog).getNextStartedActivity().getComponent().getClassName());
        assertTrue(dialog.isFinishing());
        DownLoadService service = Robolectric.buildService(DownLoadService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1).get();
        settle();

        assertInstalled(shadowOf(app).getNextStartedActivity());
        // Exactly one notification must remain for the download.
        assertEquals(1, shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().size());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void forcedUpdateShowsItsProgressAndInstalls() throws Exception {
        UpdateDialogActivity dialog = openDialog(3);
        assertEquals(View.GONE, visibility(dialog, R.id.update_next));
        assertEquals(View.GONE, visibility(dialog, R.id.update_ignore));
        // Back must not close a forced update, so the dialog is not finishing afterwards.
        dialog.onBackPressed();
        assertFalse(dialog.isFinishing());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        dialog.findViewById(R.id.update_now).performClick();
        // Unlike type 2, type 3 keeps the dialog open and shows the progress panel in it. That is
        // why the install intent is read from shadowOf(dialog) rather than from the app.
        assertEquals(View.VISIBLE, visibility(dialog, R.id.download_progress));
        settle();

        assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.update_progressbar)).getProgress());
        assertEquals("下载完成", ((TextView) dialog.findViewById(R.id.update_progress_tv)).getText().toString());
        assertInstalled(shadowOf(dialog).getNextStartedActivity());
    }

    @Test
    public void ignoredVersionIsNotOfferedAgain() throws Exception {
        UpdateDialogActivity dialog = openDialog(1);
        dialog.findViewById(R.id.update_ignore).performClick();
        assertTrue(dialog.isFinishing());
        // Called only to empty the started-activity queue, so the next assertion sees just what
        // the second launch starts.
        started(app);

        launch();
        // The second launch offers the same version 39 again, yet only SplashActivity appears in
        // the list and no dialog.
        assertEquals(Arrays.asList(SplashActivity.class.getName(), SplashActivity.class.getName()), started(app));
    }

    @Test
    public void failedDownloadLeavesNoFile() throws Exception {
        // The same three extras the dialog would send, but for a file the server lacks. The
        // service must stop itself, leave no partial file and start no installer.
        Intent intent = new Intent(app, DownLoadService.class)
                .putExtra("download_url", "http://127.0.0.1:8765/apk/missing.apk")
                .putExtra("apk_name", "missing.apk")
                .putExtra("download_path", "quickidiom/update/39");
        DownLoadService service = Robolectric.buildService(DownLoadService.class, intent).create().startCommand(0, 1).get();
        settle();

        assertFalse(new File(APK.getParentFile(), "missing.apk").exists());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
