/*
 * Converts dp to whole pixels with rounding: 10dp at density 2.75 gives 28.
 */
package com.quavafen.base.utils;

import android.content.Context;

public class PxUtils {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
