/*
 * Reads the build's channel number from the manifest's application meta-data; the request header
 * sends it as channel.
 */
package com.quavafen.base.chanel;

import android.content.Context;
import android.content.pm.PackageManager;

public class ChanelUtils {

    /** The channel in the manifest's CHANNEL meta-data. */
    public static int getChannelID(Context context) {
        try {
            // An absent CHANNEL key reads as 0 through Bundle.getInt's default; the tests' build
            // yields 10.
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getInt("CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
