package com.quavafen.base.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class AppUtils {

    /** Folder under the external storage where the APK of this version is downloaded. */
    public static String getAppUpdatePath(String appName, int versionCode) {
        return appName + File.separator + "update" + File.separator + versionCode;
    }

    public static void installApk(String path, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Opens the app's page in a market app; false when no app takes the market link. */
    public static boolean goMarket(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }
}
