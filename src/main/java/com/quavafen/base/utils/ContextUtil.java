/*
 * Process-wide holder of the application context, which the preference, network and test-flag
 * helpers read.
 */
package com.quavafen.base.utils;

import android.content.Context;

public class ContextUtil {

    private static final ContextUtil INSTANCE = new ContextUtil();
    private Context mContext;

    public static ContextUtil get() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Keeps the application context, which outlives any activity; before init, getContext
        // returns null.
        mContext = context.getApplicationContext();
    }

    public Context getContext() {
        return mContext;
    }
}
