/*
 * Reads the debug_mode and test_address boolean resources through ContextUtil's context, so
 * ContextUtil must be initialized first.
 */
package com.quavafen.base.utils;

import com.quavafen.link.R;

public class TestUtil {

    public static boolean isDebugMode() {
        return ContextUtil.get().getContext().getResources().getBoolean(R.bool.debug_mode);
    }

    public static boolean isTestAddress() {
        return ContextUtil.get().getContext().getResources().getBoolean(R.bool.test_address);
    }
}
