/*
 * External storage root path, read once when Path first loads; download paths are built on it.
 */
package com.quavafen.base.consts;

import android.os.Environment;

public class Constants {

    public static class Path {
        public static final String SDCARD = Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
