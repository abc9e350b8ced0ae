package com.quavafen.web;

import android.content.Context;
import android.webkit.WebView;

/** Creates one WebView early, so that the first web page opens faster. */
public class WebWarmup {

    private static WebView sWebView;

    public static void warmUp(Context context) {
        if (sWebView == null) {
            sWebView = new WebView(context);
        }
    }
}
