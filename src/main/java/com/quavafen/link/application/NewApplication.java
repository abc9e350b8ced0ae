/*
 * Process start-up: records the start time, then sets up the context holder, the router, the
 * stored Android ID consent and the ad SDK in the order the later steps need.
 */
package com.quavafen.link.application;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quavafen.base.net.NetDataUtil;
import com.quavafen.base.net.bearhttp.PreferenceUtils;
import com.quavafen.base.utils.ContextUtil;

import unnamed.AdSdkInitializer;

public class NewApplication extends Application {

    public static long APPLICATION_START_TIME;

    @Override
    public void onCreate() {
        APPLICATION_START_TIME = System.currentTimeMillis();
        super.onCreate();
        // Must come before the lines below, because PreferenceUtils reads its file through this
        // context.
        ContextUtil.get().init(this);
        ARouter.init(this);
        NetDataUtil.CAN_GET_ANDROIDID = PreferenceUtils.canGetAndroidId();
        // The ad SDK receives the negation of the consent flag.
        AdSdkInitializer.init(this, !NetDataUtil.CAN_GET_ANDROIDID);
    }
}
