/*
 * Navigation just views the URI by intent; ARouter resolves it through its route table.
 */
package com.alibaba.android.arouter.launcher;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Stand-in for the ARouter router (served as an AAR only): a link opens whatever handles it. */
public class ARouter {

    private static final ARouter INSTANCE = new ARouter();
    private static Context sContext;

    public static void init(Application application) {
        sContext = application;
    }

    public static ARouter getInstance() {
        return INSTANCE;
    }

    public Postcard build(Uri uri) {
        return new Postcard(uri);
    }

    public static class Postcard {
        private final Uri mUri;

        Postcard(Uri uri) {
            mUri = uri;
        }

        public void navigation() {
            sContext.startActivity(new Intent(Intent.ACTION_VIEW, mUri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
