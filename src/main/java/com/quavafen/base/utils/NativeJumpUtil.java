package com.quavafen.base.utils;

import android.net.Uri;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quavafen.link.R;

public class NativeJumpUtil {

    /** Opens the given page, or the web login page when url is null. */
    public static void jumpWebLoginPage(String url) {
        String page = url != null ? url : ContextUtil.get().getContext().getString(R.string.web_login_url);
        ARouter.getInstance().build(Uri.parse(page)).navigation();
    }
}
