/*
 * Device and package facts for the request header: the Android ID, gated by consent, and the
 * version code.
 */
package com.quavafen.base.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.quavafen.base.net.NetDataUtil;

public class Machine {

    /** Empty until the user has allowed the Android ID to be read. */
    public static String getAndroidId(Context context) {
        // NewApplication sets the flag from stored consent, so phead's deviceid stays "" until the
        // user has agreed.
        if (!NetDataUtil.CAN_GET_ANDROIDID) {
            return "";
        }
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static int buildVersionCode(Context context) {
        try {
            // Version code of the installed package, 38 in the tests' build; 0 if the package
            // can't be found.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
