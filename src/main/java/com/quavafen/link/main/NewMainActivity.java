package com.quavafen.link.main;

import com.quavafen.base.base.BaseActivity;

/** A screen of the larger app; the files here only start it or hand it to the ad SDK. */
public class NewMainActivity extends BaseActivity {
}
