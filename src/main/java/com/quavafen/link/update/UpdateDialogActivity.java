/*
 * Shows an update prompt filled from intent extras, such as those sent by
 * TempActivity.checkUpdate. The update type decides which buttons appear and whether the update is
 * forced. "Update now" either opens the app market (download type 1, when that succeeds) or, once
 * storage access is in place, installs an APK already on disk or starts DownLoadService. A
 * non-forced update starts the service and moves on to Splash, while a forced one binds to it,
 * shows progress and installs when the download reaches 100%. The connection field is shared by
 * startDownLoad, the progress callback and onDestroy, and is set to null after each unbind so the
 * service is unbound only once.
 */
package com.quavafen.link.update;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.hjq.permissions.c;
import com.hjq.permissions.i;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavafen.base.base.BaseActivity;
import com.quavafen.base.consts.Constants;
import com.quavafen.base.download.DownLoadService;
import com.quavafen.base.utils.AppUtils;
import com.quavafen.base.utils.PreferenceUtils;
import com.quavafen.link.R;
import com.quavafen.link.SplashActivity;

import java.io.File;
import java.util.List;

public class UpdateDialogActivity extends BaseActivity implements View.OnClickListener {

    public static final String UPDATE_TYPE = "update_type";
    public static final String DOWN_LOAD_TYPE = "download_type";
    public static final String DOWN_LOAD_LINK = "download_link";
    public static final String DOWN_LOAD_PATH = "download_path";
    public static final String CONTENT = "content";
    public static final String VERSION_NAME = "version_name";
    public static final String VERSION_CODE = "version_code";
    public static final String VERSION_PREFIX = "version_";

    /**
     * Defaults to 1 when the extra is missing. Values other than 1 to 3 match no case in initView,
     * so the layout's default button visibility stays and the update is treated as not forced.
     */
    private int mUpdateType;    //更新类型 1、2 非强制更新 3 强制更新
    private int mDownloadType;
    private String mDownUrl;
    /**
     * Last path segment of the download URL, e.g. "a/b/app-2.apk" gives "app-2.apk". A URL with no
     * "/" gives the whole string, because lastIndexOf returns -1.
     */
    private String mApkName;
    private String mDownPath;
    private String mContent;
    private String mVersionName;
    private int mVersionCode;
    /**
     * Set in initView only for type 3. When true, the back key is blocked, refusing permission
     * keeps the dialog open, and the download runs through a bound service with visible progress.
     */
    private boolean mIsForceUpdate;

    private FrameLayout mUpdateButtonContent;
    private LinearLayout mOpContent;
    private LinearLayout mDownloadProgress;
    private TextView mUpdateTitle;
    private TextView mUpdateContent;
    private TextView mUpdateNow;
    private TextView mUpdateIgnore;
    private ProgressBar mUpdateProgressBar;
    private TextView mUpdateProgressText;
    private TextView mUpdateNext;
    /**
     * Non-null only while the forced-update download is bound; set back to null after unbinding in
     * either the progress callback or onDestroy.
     */
    private ServiceConnection connection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        setContentView(R.layout.activity_update_dailog);

        getIntentData();
        initView();
    }

    private void getIntentData() {
        Intent data = getIntent();
        mUpdateType = data.getIntExtra(UPDATE_TYPE, 1);
        // With no extra, the download type is 2, which skips the market branch in onClick.
        mDownloadType = data.getIntExtra(DOWN_LOAD_TYPE, 2);
        mDownUrl = data.getStringExtra(DOWN_LOAD_LINK);
        mDownPath = data.getStringExtra(DOWN_LOAD_PATH);
        mContent = data.getStringExtra(CONTENT);
        mVersionName = data.getStringExtra(VERSION_NAME);
        mVersionCode = data.getIntExtra(VERSION_CODE, 0);
        if (!TextUtils.isEmpty(mDownUrl)) {
            int index = mDownUrl.lastIndexOf("/");
            mApkName = mDownUrl.substring(index + 1);
        }
    }

    private void initView() {
        mUpdateButtonContent = findViewById(R.id.update_button_content);
        mOpContent = findViewById(R.id.op_content);
        mDownloadProgress = findViewById(R.id.download_progress);
        mUpdateTitle = findViewById(R.id.update_content_title);
        mUpdateContent = findViewById(R.id.update_content_tv);
        mUpdateNow = findViewById(R.id.update_now);
        mUpdateIgnore = findViewById(R.id.update_ignore);
        mUpdateProgressBar = findViewById(R.id.update_progressbar);
        mUpdateProgressText = findViewById(R.id.update_progress_tv);
        mUpdateNext = findViewById(R.id.update_next);

        mUpdateNow.setOnClickListener(this);
        mUpdateIgnore.setOnClickListener(this);
        mUpdateNext.setOnClickListener(this);
        // Type 1 offers Ignore, type 2 offers Next, and type 3 (forced) leaves only Update now.
        switch (mUpdateType) {
            case 1:
                mIsForceUpdate = false;
                mUpdateNext.setVisibility(View.GONE);
                mUpdateIgnore.setVisibility(View.VISIBLE);
                mUpdateNow.setVisibility(View.VISIBLE);
                break;
            case 2:
                mIsForceUpdate = false;
                mUpdateIgnore.setVisibility(View.GONE);
                mUpdateNext.setVisibility(View.VISIBLE);
                mUpdateNow.setVisibility(View.VISIBLE);
                break;
            case 3:
                mIsForceUpdate = true;
                mUpdateIgnore.setVisibility(View.GONE);
                mUpdateNext.setVisibility(View.GONE);
                mUpdateNow.setVisibility(View.VISIBLE);
                break;
        }
        mUpdateTitle.setText(mVersionName);
        mUpdateContent.setText(mContent);
    }

    /**
     * The two branches send identical extras. They differ only in starting the service versus
     * binding to it, which in turn controls whether this screen receives progress.
     */
    private void startDownLoad() {
        if (!mIsForceUpdate) {
            Intent intent = new Intent(this, DownLoadService.class);
            intent.putExtra("download_url", mDownUrl);
            intent.putExtra("apk_name", mApkName);
            intent.putExtra("app_notification", !mIsForceUpdate);
            intent.putExtra("app_name", "极速猜成语");
            intent.putExtra("download_path", mDownPath);
            intent.putExtra("app_verion", mVersionName);
            startService(intent);
        } else {
            connection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    DownLoadService.DownloadBinder binder = (DownLoadService.DownloadBinder) service;
                    DownLoadService downloadService = binder.getService();
                    downloadService.setOnProgressListener(new DownLoadService.OnProgressListener() {

                        @Override
                        public void onProgress(float scale) {
                            // Scale is read as a 0 to 1 fraction, so 0.456 becomes 45% after the
                            // int cast truncates it.
                            int percent = (int) (100 * scale);
                            if (mUpdateProgressBar != null) {
                                mUpdateProgressBar.setProgress(percent);
                            }
                            if (mUpdateProgressText != null) {
                                mUpdateProgressText.setText("开始下载..." + percent + "%");
                            }
                            // Runs only at exactly 1.0 and only while still bound. Clearing
                            // connection makes a repeated 1.0 callback, or onDestroy, skip a
                            // second unbind. The install path matches the one toInstallFile
                            // checks.
                            if (scale == 1.0f && connection != null) {
                                downloadService.close();
                                mUpdateProgressText.setText("下载完成");
                                unbindService(connection);
                                connection = null;
                                AppUtils.installApk(Constants.Path.SDCARD + File.separator + mDownPath +
                                                File.separator + mApkName,
                                        UpdateDialogActivity.this);
                            }
                        }
                    });
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {

                }
            };
            Intent intent = new Intent(this, DownLoadService.class);
            intent.putExtra("download_url", mDownUrl);
            intent.putExtra("apk_name", mApkName);
            intent.putExtra("app_notification", !mIsForceUpdate);
            intent.putExtra("app_name", "极速猜成语");
            intent.putExtra("download_path", mDownPath);
            intent.putExtra("app_verion", mVersionName);
            bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds a forced download that has not completed yet, so the binding does not outlive
        // the activity.
        if (connection != null) {
            unbindService(connection);
            connection = null;
        }
    }
    /**
     * Applies the same fade on exit that onCreate applies on entry.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.update_next:
                finish();
                break;
            // Writes the "version_<code>" flag that TempActivity.checkUpdate reads to skip this
            // prompt for type-1 updates of the same version.
            case R.id.update_ignore:
                PreferenceUtils.setKeyDownloadFile(getApplicationContext(),
                        VERSION_PREFIX + mVersionCode, true);
                finish();
                break;
            case R.id.update_now:
                // A successful market jump ends handling here. If it fails, the code falls through
                // to the in-app download path.
                if (mDownloadType == 1) {
                    boolean jumpSuccess = AppUtils.goMarket(this, getPackageName());
                    if (jumpSuccess) {
                        break;
                    }
                }
                boolean hasStorage = i.a(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (!hasStorage) {
                    // When the check returns false, callback a continues with the update, while b
                    // warns the user and closes only a non-forced dialog. A forced dialog stays
                    // open so "Update now" can be tapped again.
                    i.a(this).a(
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}).a(new c() {
                        @Override
                        public void a(List<String> permissions, boolean isAll) {
                            if (mIsForceUpdate) {
                                updateForForce();
                            } else {
                                updateForNotForce();
                            }
                        }

                        @Override
                        public void b(List<String> permissions, boolean isNeverAsk) {
                            Toast.makeText(UpdateDialogActivity.this,"您拒绝了存储权限，手动打开即可完成更新",Toast.LENGTH_LONG).show();
                            if(!mIsForceUpdate){
                                finish();
                            }
                        }
                    });
                } else {
                    if (mIsForceUpdate) {
                        updateForForce();
                    } else {
                        updateForNotForce();
                    }
                }
                break;
        }
        // Reached after every branch, including the market break, so each click is tracked once.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Either installs the file on disk or starts the background download, then leaves for Splash.
     * The started service is not tied to this activity's lifecycle.
     */
    private void updateForNotForce() {
        toInstallFile();
        Intent intent = new Intent(this, SplashActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Swaps the buttons for the progress area only when a download was started; an APK already on
     * disk goes straight to install.
     */
    private void updateForForce() {
        boolean hasDownload = toInstallFile();
        if (!hasDownload) {
            mOpContent.setVisibility(View.INVISIBLE);
            mDownloadProgress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks for the APK at SDCARD/mDownPath/<last URL segment>, e.g. download path "dl" with
     * "x/app.apk" gives SDCARD + "/dl/app.apk". Returns true once an existing file has been sent
     * to install, and false after starting a download.
     */
    private boolean toInstallFile() {
        String filePath = Constants.Path.SDCARD + File.separator + mDownPath;
        filePath += ("/" + mDownUrl.substring(mDownUrl.lastIndexOf("/") + 1));
        File file = new File(filePath);
        if (file.exists()) {
            String path = file.getAbsolutePath();
            if (!TextUtils.isEmpty(path)) {
                AppUtils.installApk(path, getApplicationContext());
            }
            return true;
        } else {
            startDownLoad();
            return false;
        }
    }

    /**
     * A forced update swallows Back so the dialog cannot be dismissed.
     */
    @Override
    public void onBackPressed() {
        if (!mIsForceUpdate) {
            super.onBackPressed();
        }
    }
}
