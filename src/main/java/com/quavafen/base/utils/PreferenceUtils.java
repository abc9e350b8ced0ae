/*
 * Remembers per-key download flags in the download_file preferences, false for unknown keys. This
 * is not the bearhttp PreferenceUtils, which uses another file.
 */
package com.quavafen.base.utils;

import android.content.Context;

public class PreferenceUtils {

    private static final String NAME = "download_file";

    public static boolean getKeyDownloadFile(Context context, String key) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static void setKeyDownloadFile(Context context, String key, boolean value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
