/*
 * Configures and starts the ad SDK for the application. init first calls disableHiddenApiWarning.
 * It then builds callbacks that open the web login page, supply request-header JSON, forward
 * device IDs to the controller and route links through ARouter, and passes them to a SceneAdParams
 * builder together with app, channel, account and key settings. Depending on preInit it then calls
 * either SceneAdSdk.preInit or SceneAdSdk.init with those params, and finally passes a fixed
 * string, run through EncodeUtils.a, to checkApkSignature.
 */
package unnamed;

import android.app.Application;
import android.net.Uri;
import android.os.Build;

import com.alibaba.android.arouter.launcher.ARouter;
import com.qq.e.R;
import com.quavafen.base.chanel.ChanelUtils;
import com.quavafen.base.consts.AppInfoConst;
import com.quavafen.base.net.NetDataUtil;
import com.quavafen.base.net.bearhttp.LaunchraChuanShanJiaController;
import com.quavafen.base.utils.NativeJumpUtil;
import com.quavafen.base.utils.PreferencesManager;
import com.quavafen.base.utils.TestUtil;
import com.quavafen.link.data.InnerThirdPartyStatistics;
import com.quavafen.link.logout.BeforeLogoutHint;
import com.quavafen.link.main.NewMainActivity;
import com.xmiles.sceneadsdk.adcore.core.SceneAdParams;
import com.xmiles.sceneadsdk.adcore.core.SceneAdSdk;
import com.xmiles.sceneadsdk.encode.EncodeUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class AdSdkInitializer {

    /**
     * Both the hidden-API step and the building of the params run whichever way preInit is set;
     * only the final SDK entry point differs.
     */
    public static void init(Application application, boolean preInit) {
        disableHiddenApiWarning();
        // Its single override opens the web login page, passing null.
        SceneAdSdk.a_2 loginCallback = new SceneAdSdk.a_2() {
            @Override
            public void a() {
                NativeJumpUtil.jumpWebLoginPage(null);
            }
        };
        // The header JSON is built from the base context on each call, so it reflects the state at
        // request time rather than at init.
        com.xmiles.sceneadsdk.adcore.core.d iHeadProvider = new com.xmiles.sceneadsdk.adcore.core.d() {

            @Override
            public JSONObject a() {
                // 获取请求头
                return NetDataUtil.getXmilesPheadJson(application.getBaseContext());
            }
        };

        // Only the single-string override does anything: it parses the string as a Uri and
        // navigates to it with ARouter. The two two-argument overrides are empty.
        com.xmiles.sceneadsdk.keeplive.d.a_2 coreLinkCallback = new com.xmiles.sceneadsdk.keeplive.d.a_2() {
            @Override
            public void a(String origin, String path) {

            }

            @Override
            public void b(String host, String path) {

            }

            @Override
            public void a(String coreLink) {
                ARouter.getInstance().build(Uri.parse(coreLink)).navigation();
            }
        };

        // The environment flag passes 0 when TestUtil reports a test address and 1 otherwise. The
        // channel ID and product ID are converted to strings, and .n receives the result of
        // isProductInRange. The access token is read once here from the account preferences,
        // defaulting to "", so a token stored later is not in these params. The device-ID
        // callbacks and the link callback are attached last, before the final .a() builds the
        // params.
        SceneAdParams sceneAdParams = SceneAdParams.builder()
                // 开启在Logcat中显示日志
                .a(TestUtil.isDebugMode())
                .c(NewMainActivity.class)
                .a(TestUtil.isTestAddress() ? 0 : 1)//是否正式地址，1:使用正式环境；0：使用测试环境
                .p(String.valueOf(ChanelUtils.getChannelID(application.getApplicationContext())))
                // APP版本名称（示例：1.0.1）
                .u("1.3.8")
                // APP版本号（示例：3）
                .b(38)
                // APP的名称
                .s(application.getResources().getString(R.string.app_name))
                // 货币单位，如:钻石、金币
                .z("红包币")
                .k(TestUtil.isDebugMode())
                .r(PreferencesManager.getAccountPrivatePreference(application.getApplicationContext()).getString("access_token", ""))
                // 微信开放平台appId
                .v("YOUR_WECHAT_APP_ID")
                // 穿山甲（原今日头条聚合联盟）广告AppId
                .b("YOUR_PANGLE_APP_ID")
                // 穿山甲广告ku（激励视频、插屏）
                .c("YOUR_PANGLE_AD_CODE_ID")
                // 游戏ID
                .m(String.valueOf(AppInfoConst.PRODUCT_ID))
                // 登录回调
                .a(loginCallback)
                // 头信息Provider
                .a(iHeadProvider)
                .F("YOUR_APP_ID")
                // 是否根据项目需求完全按照审核需求去编写
                .h(false)
                .j(false)
                // 是否开启代码规范警告
                .b(true)
                // 关闭审核页面的跳转Activity
                .b(BeforeLogoutHint.class)
                .d("YOUR_PANGLE_AD_CODE_ID")
                .a(InnerThirdPartyStatistics.class)

                .O("")

                .C("YOUR_SCREEN_AD_APP_ID")//穿山甲（原今日头条聚合联盟）投屏广告AppId

                .f("YOUR_SCREEN_AD_KU_ID")//穿山甲（原今日头条聚合联盟）投屏ku id

                .Q("YOUR_UMENG_APP_KEY")//umeng-kit appKey

                .R("YOUR_UMENG_APP_SECRET")//umeng-kit appSecret

                .J("YOUR_FLOW_ID")//flow id dsp 流量分组id

                .K("YOUR_AD_POSITION_ID")//广告位ID 通用开关广告的位置id

                .t("com.quavafen.link")//推送appid
                .ag(NewMainActivity.class.getCanonicalName())//小程序跳转参数

                //融合与其他SDK继承
                .n(isProductInRange())
                .o(true)
                .ab("MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBALyxMfPpNma9/uJRo0vWI1wrKIa7Gb5pTwqt5A9DPKGPGHP67iD4Vhde1Vx7ltuiBpjdj/ZT79bU5ut1lSGnSj0CAwEAAQ==")//语音合成的公钥
                .a(new DeviceIdCallback() {
                    @Override
                    public void onDeviceId(boolean isSuccess, String deviceId) {
                        // Only a successful lookup is forwarded, tagged 1; a failed one is dropped
                        // here.
                        if (isSuccess) {
                            LaunchraChuanShanJiaController.getInstance().updateDeviceId(1, deviceId);
                        }
                    }
                }).a(new DeviceIdErrorCallback() {
                    @Override
                    public void onDeviceIdError(int type, String deviceId) {
                        // Errors of type 3 are ignored; every other error type forwards the device
                        // ID with tag 2, which keeps it apart from the success path's tag 1.
                        if (type != 3) {
                            LaunchraChuanShanJiaController.getInstance().updateDeviceId(2, deviceId);
                        }
                    }
                })
                .a(coreLinkCallback)


                .a();

        if (preInit) {
            SceneAdSdk.preInit(application, sceneAdParams);
        } else {
            SceneAdSdk.init(application, sceneAdParams);
        }
        // This runs after either preInit or init, so the check always happens once the SDK has
        // been given its params.
        SceneAdSdk.checkApkSignature(EncodeUtils.a("7D:EB:5A:54:3C:97:45:E9:62:7B:15:6F:08:E9:2B:FE:96:40:F4:FA:0C:F6:7C:F0:31:44:6E:CD:E0:62:F3:73"));
    }

    private static boolean isProductInRange() {
        // Both bounds are exclusive: 590001 through 599999 return true, while 590000 and 600000
        // return false.
        return AppInfoConst.PRODUCT_ID > 590000 && AppInfoConst.PRODUCT_ID < 600000;
    }


    /**
     * Returns at once below Android 9 (API 28). Otherwise it runs two independent try blocks, and
     * each failure is printed without stopping the other. The first makes the String constructor
     * of PackageParser$Package accessible. The second sets mHiddenApiWarningShown on the current
     * ActivityThread, so the framework treats the hidden-API warning as already shown.
     */
    private static void disableHiddenApiWarning() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        Class packageClass = null;
        try {
            packageClass = Class.forName("android.content.pm.PackageParser$Package");
            packageClass.getDeclaredConstructor(String.class).setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            // invoke receives null as the target because currentActivityThread is static.
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
