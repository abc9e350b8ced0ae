/*
 * Common superclass of the app's screens; adds nothing to Activity.
 */
package com.quavafen.base.base;

import android.app.Activity;

public class BaseActivity extends Activity {
}
