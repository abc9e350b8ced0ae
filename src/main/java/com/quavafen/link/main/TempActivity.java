/*
 * Runs the launch gate that waits for the SDK privacy agreement before any analytics, device-id or
 * server work starts. Once the user agrees, it fires three independent server calls (ad event
 * keys, an A/B value, an update check) and in parallel resolves whether the user counts as a
 * market-channel user, from the stored channel or from the SDK's channel prejudge callback. That
 * boolean drives jumpMainActivity, which may request a phone-state permission before handing off
 * to SplashActivity and finishing. The update check can separately launch UpdateDialogActivity, so
 * two activities may be started from this screen.
 */
package com.quavafen.link.main;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.hjq.permissions.c;
import com.hjq.permissions.i;
import com.quavafen.base.base.BaseActivity;
import com.quavafen.base.chanel.ChanelUtils;
import com.quavafen.base.consts.AppInfoConst;
import com.quavafen.base.net.NetDataUtil;
import com.quavafen.base.net.bearhttp.LaunchraChuanShanJiaController;
import com.quavafen.base.net.bearhttp.PreferenceUtils;
import com.quavafen.base.net.bearhttp.Statistics;
import com.quavafen.base.sensors.SensorsAnalyticsUtil;
import com.quavafen.base.utils.AppUtils;
import com.quavafen.base.utils.AssetsUtils;
import com.quavafen.base.utils.ContextUtil;
import com.quavafen.base.utils.Machine;
import com.quavafen.base.utils.TestUtil;
import com.quavafen.link.R;
import com.quavafen.link.SplashActivity;
import com.quavafen.link.application.NewApplication;
import com.quavafen.link.data.InnerThirdPartyStatistics;
import com.quavafen.link.update.UpdateDialogActivity;
import com.quavafen.web.WebWarmup;
import com.tencent.bugly.Bugly;
import com.xmiles.sceneadsdk.adcore.core.SceneAdSdk;
import com.xmiles.sceneadsdk.deviceActivate.PrejudgeCallback;
import com.xmiles.sceneadsdk.deviceActivate.PrejudgeNatureBean;
import com.xmiles.sceneadsdk.privacyAgreement.PrivacyAgreementCallback;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Invisible gate screen whose only UI is mToast, shown while the phone-state permission request in
 * jumpMainActivity is pending.
 */
public class TempActivity extends BaseActivity {

    /**
     * Lazily filled cache of the comma-separated "market_channel" asset, built on the first
     * isMarketChannel call and reused afterwards.
     */
    private String[] mMarketChannelList = null;
    private TextView mToast;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_text_layout);
        mToast = findViewById(R.id.toast_text);
        // The explanation text is set now but kept invisible; jumpMainActivity shows it only while
        // the permission request is open and hides it in both callbacks.
        mToast.setText("通过采集唯一手机设备识别码，以便进行诸如用户新增等数据统计");
        mToast.setVisibility(View.INVISIBLE);
        // Everything below runs only from onAgreed; onFailed is empty, so on that path nothing
        // navigates away from this screen.
        SceneAdSdk.checkPrivacyAgreement(this, new PrivacyAgreementCallback() {
            @Override
            public void onAgreed() {
                SensorsAnalyticsUtil.startDataCollect();
                Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", TestUtil.isDebugMode());
                // Flips the Android ID switch both in the static flag and in preferences, so it is
                // already set when the ID is read a few lines below and stays set on later
                // launches.
                if (!NetDataUtil.CAN_GET_ANDROIDID){
                    NetDataUtil.CAN_GET_ANDROIDID = true;
                    PreferenceUtils.setCanGetAndroidId(true);
                }
                try {
                    JSONObject object = new JSONObject();
                    object.put("is_refresh", false);
                    Statistics.getInstance().submitQuick("WhaleInit", object);
                } catch (JSONException e) {
                }
                SceneAdSdk.deviceId(Machine.getAndroidId(ContextUtil.get().getContext()));
                SceneAdSdk.checkUserLogout(TempActivity.this);
                getAdKeys();
                getSplashAbTest();
                checkUpdate();
                // A negative stored channel means no channel has been resolved yet, so the SDK
                // prejudge result is awaited before navigating; otherwise the stored value is used
                // at once.
                int channelCode = PreferenceUtils.getOriginalChannel();
                if (channelCode < 0) {
                    SceneAdSdk.prejudgeNatureChannel(new PrejudgeCallback() {
                        @Override
                        public void onPrejudge(PrejudgeNatureBean bean) {
                            int channelId = ChanelUtils.getChannelID(ContextUtil.get().getContext());
                            boolean isMarketChannel = isMarketChannel(String.valueOf(channelId));
                            boolean isUpload = false;
                            // Only a non-null SDK channel that differs from the packaged channel
                            // id is treated as a change. Example: packaged id 12 and
                            // activityChannel "75" store 75, and since 12 < 60 the market test
                            // still uses "12". Packaged id 80 with "75" tests "75".
                            if (bean.activityChannel != null
                                    && !String.valueOf(channelId).equals(bean.activityChannel)) {
                                //更新存储渠道号
                                isUpload = true;
                                PreferenceUtils.putOriginalChannel(Integer.parseInt(bean.activityChannel));
                                if (channelId < 60) {
                                    isMarketChannel = isMarketChannel(String.valueOf(channelId));
                                } else {
                                    isMarketChannel = isMarketChannel(bean.activityChannel);
                                }

                                // Elapsed time is milliseconds since
                                // NewApplication.APPLICATION_START_TIME, so it measures how long
                                // attribution took from app start.
                                setAttributeStatistics(bean.isNatureChannel ? "自然量" : "市场量",
                                        Integer.parseInt(bean.activityChannel),
                                        System.currentTimeMillis() - NewApplication.APPLICATION_START_TIME);
                            }
                            // The market flag is persisted whether or not the channel changed;
                            // when unchanged it comes from the packaged channel id.
                            PreferenceUtils.setMarketUser(isMarketChannel ? "1" : "0");
                            if (isUpload) {
                                //渠道有变化
                                LaunchraChuanShanJiaController.getInstance().updateOriginalChannel();
                            }

                            try {
                                JSONObject object = new JSONObject();
                                object.put("sdk_activity_channel", bean.activityChannel);
                                object.put("is_fake_page", bean.isNatureChannel);
                                Statistics.getInstance().submitQuick("game_prejudge", object);
                            } catch (JSONException e) {
                            }
                            // Navigation happens only after the stored channel and market flag are
                            // written and both events are submitted.
                            jumpMainActivity(isMarketChannel);
                        }
                    });
                } else {
                    boolean isMarketChannel = isMarketChannel(String.valueOf(channelCode));
                    jumpMainActivity(isMarketChannel);
                }
            }

            @Override
            public void onFailed(int i) {

            }
        });
    }

    /**
     * Decides whether to ask for READ_PHONE_STATE before moving on. Every branch ends in
     * gotoSplashActivity, either directly or from one of the two permission callbacks. Only market
     * users are asked, and only when no refusal time is stored or the last one is at least 48
     * hours old.
     */
    private void jumpMainActivity(boolean isMarketUser) {
        SceneAdSdk.disableAndroidId(getApplication(), false);
        try {
            // Warm-up failures are only printed, so a failure here cannot block navigation.
            WebWarmup.warmUp(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isMarketUser) {
            long refusedTime = PreferenceUtils.isRefusedPermission();
            // 48 * 3600 * 1000 = 172,800,000 ms, which still fits in an int. A stored value of -1
            // skips the age check and goes straight to the permission test.
            if (refusedTime == -1 || (System.currentTimeMillis() - refusedTime) >= 48 * 3600 * 1000) {     // 拒绝权限后2天内不再询问读取设备信息权限
                if (!i.a(getApplicationContext(), Manifest.permission.READ_PHONE_STATE)) {
                    mToast.setVisibility(View.VISIBLE);
                    i.a(this).a(
                            new String[]{Manifest.permission.READ_PHONE_STATE}).a(new c() {
                        @Override
                        public void a(List<String> permissions, boolean isAll) {
                            mToast.setVisibility(View.INVISIBLE);
                            gotoSplashActivity();
                        }

                        @Override
                        public void b(List<String> permissions, boolean isNeverAsk) {
                            // Callback b is the only place that records a refusal time, which arms
                            // the 48-hour pause checked above.
                            PreferenceUtils.setRefusedPermission(System.currentTimeMillis());
                            mToast.setVisibility(View.INVISIBLE);
                            gotoSplashActivity();
                        }
                    });
                } else {
                    gotoSplashActivity();
                }
            } else {
                gotoSplashActivity();
            }
        } else {
            gotoSplashActivity();
        }
    }

    /**
     * Finishing right after the start keeps this gate screen out of the back stack.
     */
    private void gotoSplashActivity() {
        startActivity(new Intent(TempActivity.this, SplashActivity.class));
        finish();
    }

    /**
     * Exact string match against the cached asset list. For example, with the list "3,15,22", "15"
     * matches but "150" does not. The first branch loads and caches the list, and the second
     * reuses the cache.
     */
    private boolean isMarketChannel(String channel) {
        if (mMarketChannelList == null || mMarketChannelList.length <= 0) {
            mMarketChannelList = AssetsUtils.getString("market_channel", this).split(",");
            if (mMarketChannelList != null && mMarketChannelList.length > 0) {
                for (String channelStr : mMarketChannelList) {
                    if (channelStr.equals(channel)) {
                        return true;
                    }
                }
            }
        } else {
            for (String channelStr : mMarketChannelList) {
                if (channelStr.equals(channel)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Seeds the shared key list with two defaults first, so they stay in effect if the request
     * fails or returns no value. A successful reply whose data.value splits into at least one
     * token replaces them completely.
     */
    private void getAdKeys() {
        InnerThirdPartyStatistics.keys.clear();
        InnerThirdPartyStatistics.keys.add("ad_show");
        InnerThirdPartyStatistics.keys.add("ad_click");
        LaunchraChuanShanJiaController.getInstance().getGameParams("5", "YEMA_CALLBACK_EVENTS", new LaunchraChuanShanJiaController.LaunchraChuanShanJiaListener() {
            @Override
            public void onSuccess(JSONObject originEntity) {
                if (originEntity.has("data")) {
                    JSONObject object = originEntity.optJSONObject("data");
                    if (object != null && object.has("value")) {
                        String value = object.optString("value");
                        String[] keys = value.split(",");
                        if (keys.length > 0) {
                            InnerThirdPartyStatistics.keys.clear();
                            for (String key : keys) {
                                InnerThirdPartyStatistics.keys.add(key);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailed(String errorEntity) {

            }
        });
    }

    /**
     * Builds and submits one "attribute_cost" event. A JSONException only means the event is not
     * sent.
     */
    private void setAttributeStatistics(String attributeResult, int channelCode, long costTime) {
        try {
            JSONObject object = new JSONObject();
            object.put("attribute_result", attributeResult);
            object.put("attribute_channel", channelCode);
            object.put("attribute_cost_time", costTime);
            Statistics.getInstance().submitQuick("attribute_cost", object);
        } catch (JSONException e) {

        }
    }

    /**
     * Prompts for an update only when the server reports a config and its versionCode is above the
     * installed build. If updateType is 1 and the preference "version_<code>" is set, the prompt
     * is skipped and Splash is opened instead. For example, "version_42" is written when the user
     * taps Ignore in UpdateDialogActivity. Otherwise every field is passed to UpdateDialogActivity
     * as extras.
     */
    private void checkUpdate() {
        LaunchraChuanShanJiaController.getInstance().checkUpdate(new LaunchraChuanShanJiaController.LaunchraChuanShanJiaListener() {
            @Override
            public void onSuccess(JSONObject originEntity) {
                if (originEntity.optBoolean("hasMatchConfig")) {
                    JSONObject object = originEntity.optJSONObject("latestVersionConfig");
                    String apkLink = object.optString("apkLink");
                    int download = object.optInt("downloadType");
                    String content = object.optString("releaseText");
                    int update = object.optInt("updateType");
                    String versionName = object.optString("versionName");
                    int versionCode = object.optInt("versionCode");
                    if (versionCode > Machine.buildVersionCode(getApplicationContext())) {
                        if (update == 1 && com.quavafen.base.utils.PreferenceUtils.getKeyDownloadFile(getApplicationContext(),
                                UpdateDialogActivity.VERSION_PREFIX + versionCode)) {
                            gotoSplashActivity();
                        } else {
                            Intent intent = new Intent(getApplicationContext(), UpdateDialogActivity.class);
                            intent.putExtra(UpdateDialogActivity.CONTENT, content);
                            intent.putExtra(UpdateDialogActivity.DOWN_LOAD_TYPE, download);
                            intent.putExtra(UpdateDialogActivity.UPDATE_TYPE, update);
                            intent.putExtra(UpdateDialogActivity.DOWN_LOAD_LINK, apkLink);
                            intent.putExtra(UpdateDialogActivity.DOWN_LOAD_PATH, AppUtils.getAppUpdatePath("quickidiom", versionCode));
                            intent.putExtra(UpdateDialogActivity.VERSION_NAME, versionName);
                            intent.putExtra(UpdateDialogActivity.VERSION_CODE, versionCode);
                            startActivity(intent);
                        }
                    }
                }
            }

            @Override
            public void onFailed(String errorEntity) {

            }
        });
    }

    /**
     * Requests the A/B value only for one product id and stores the returned value under the same
     * code it asked for.
     */
    private void getSplashAbTest() {
        if (AppInfoConst.PRODUCT_ID == 580009) {
            LaunchraChuanShanJiaController.getInstance().getAppAbTest(new LaunchraChuanShanJiaController.LaunchraChuanShanJiaListener() {
                @Override
                public void onSuccess(JSONObject originEntity) {
                    if (originEntity.has("value")) {
                        String value = originEntity.optString("value");
                        PreferenceUtils.setAbTestCode("1000118", value);
                    }
                }

                @Override
                public void onFailed(String errorEntity) {

                }
            },"1000118");
        }
    }
}
