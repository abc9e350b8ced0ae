/*
 * Each download call starts its own thread, which streams the HTTP body into a .part file beside
 * the target and renames it only once the copy is complete. Progress moves from that thread to the
 * main thread through mMainHandler, which records mProgress, updates the notification and tells
 * the listener. close sets a volatile flag that the copy loop checks between reads, which turns
 * the download into a failure that deletes the partial file.
 */
package com.quavafen.base.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.quavafen.base.consts.Constants;
import com.quavafen.base.utils.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an APK to SDCARD/download_path/apk_name. Started, it shows its progress in a
 * notification when app_notification is set and installs the file when done; bound, it reports its
 * progress to the listener, which installs.
 */
public class DownLoadService extends Service {

    /**
     * Receives a fraction from 0 to 1 on the main thread; 1 arrives only after the file sits under
     * its final name.
     */
    public interface OnProgressListener {
        void onProgress(float scale);
    }

    public class DownloadBinder extends Binder {
        public DownLoadService getService() {
            return DownLoadService.this;
        }
    }

    private static final String CHANNEL_ID = "download";
    private static final int NOTIFICATION_ID = 1;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private OnProgressListener mListener;
    /**
     * Last reported fraction, written inside the main-thread runnable in progress, so a listener
     * set late can be brought up to date.
     */
    private float mProgress;
    /**
     * Volatile because close writes it on the caller's thread while the download thread polls it.
     */
    private volatile boolean mClosed;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        download(intent);
        // Not sticky, so the system won't restart the service with a null intent, and download
        // reads all its extras from the intent.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind starts its own download from the binding intent's extras.
        download(intent);
        return new DownloadBinder();
    }

    public void setOnProgressListener(OnProgressListener listener) {
        mListener = listener;
        // Replays the current fraction at once when a download is already under way; 0 means
        // nothing has been reported yet.
        if (mProgress > 0) {
            listener.onProgress(mProgress);
        }
    }

    public void close() {
        mClosed = true;
        stopSelf();
    }

    private void download(Intent intent) {
        String link = intent.getStringExtra("download_url");
        // With getAppUpdatePath("Game", 38) as download_path, the target is
        // SDCARD/Game/update/38/apk_name.
        File file = new File(Constants.Path.SDCARD + File.separator + intent.getStringExtra("download_path"),
                intent.getStringExtra("apk_name"));
        boolean notify = intent.getBooleanExtra("app_notification", false);
        Notification.Builder notification = notify ? notification(intent.getStringExtra("app_name")) : null;
        new Thread(() -> {
            File part = new File(file.getPath() + ".part");
            try {
                file.getParentFile().mkdirs();
                HttpURLConnection connection = (HttpURLConnection) new URL(link).openConnection();
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + connection.getResponseCode());
                }
                long length = connection.getContentLengthLong();
                long done = 0;
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    // Ends at end of stream or as soon as close has been called; an early stop
                    // leaves mClosed set, and the check after the loop turns that into a failure.
                    for (int n, percent = 0; !mClosed && (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        // Reports only when the whole percent rises, and never at 100 here: with
                        // length 1000000, 8192 bytes give 0% and no report, while 16384 bytes give
                        // 1% and report 0.016384. An unknown length of -1 skips every interim
                        // report.
                        if (length > 0 && done < length && 100 * done / length > percent) {
                            percent = (int) (100 * done / length);
                            progress((float) done / length, notification);
                        }
                    }
                }
                // Only the rename puts the file under its final name; a cancel or a failed rename
                // lands in the catch.
                if (mClosed || !part.renameTo(file)) {
                    throw new IOException("download of " + link + " not completed");
                }
                progress(1.0f, notification);
                // A bound download leaves install and shutdown to its caller; only started use
                // with app_notification installs and stops here.
                if (notify) {
                    mMainHandler.post(() -> {
                        AppUtils.installApk(file.getAbsolutePath(), this);
                        stopSelf();
                    });
                }
            } catch (IOException e) {
                Log.w("DownLoadService", e);
                // Removes the partial file on any failure, cancel included, then stops the service
                // on the main thread.
                part.delete();
                mMainHandler.post(this::stopSelf);
            }
        }).start();
    }

    private Notification.Builder notification(String title) {
        getSystemService(NotificationManager.class).createNotificationChannel(
                new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_LOW));
        return new Notification.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(title);
    }

    private void progress(float scale, Notification.Builder notification) {
        // Runs on the main thread, so the notification and the listener see each fraction in
        // posting order.
        mMainHandler.post(() -> {
            mProgress = scale;
            if (notification != null) {
                notification.setProgress(100, (int) (100 * scale), false);
                getSystemService(NotificationManager.class).notify(NOTIFICATION_ID, notification.build());
            }
            if (mListener != null) {
                mListener.onProgress(scale);
            }
        });
    }
}
