/*
 * Opens the private account_private preferences file; callers do their own reads and writes.
 */
package com.quavafen.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesManager {

    public static SharedPreferences getAccountPrivatePreference(Context context) {
        return context.getSharedPreferences("account_private", Context.MODE_PRIVATE);
    }
}
