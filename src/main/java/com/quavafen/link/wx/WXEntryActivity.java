/*
 * Receives WeChat SDK responses and turns them into LiveDataBus events. onResp checks the error
 * code. On success, a response of type 2 posts "sdhWxShareSuccess" at once; any other successful
 * response is treated as auth: its code is stored and a Handler message is sent, and the Handler's
 * callback sends that code to the server through loginByWechatId. The server's reply is parsed
 * into a GameUserInfo, saved in preferences and posted as JSON on "sdhWxAuthSuccess", while any
 * non-OK response posts a JSON error on "sdhWxAuthFail".
 */
package com.quavafen.link.wx;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.quavafen.base.bean.GameUserInfo;
import com.quavafen.base.bean.TimeConst;
import com.quavafen.base.bus.LiveDataBus;
import com.quavafen.base.net.bearhttp.LaunchraChuanShanJiaController;
import com.quavafen.base.net.bearhttp.PreferenceUtils;
import com.quavafen.base.utils.GsonUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

import org.json.JSONObject;

import unnamed.AppLogger;

public class WXEntryActivity extends WXCallbackActivity {
    /**
     * Written in onResp just before the Handler message is sent and read when that message is
     * handled; it stays empty until an auth response arrives.
     */
    private String authCode = "";

    /**
     * The Handler is bound to the looper of the thread that creates the activity, so the server
     * login runs in a later message rather than inside onResp.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 0) {
                loginWithWechat(authCode);
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Moves the shared deadline 24 hours ahead: 1000 * 60 * 60 * 24 = 86,400,000 ms from now.
        TimeConst.STOP_TIME = System.currentTimeMillis() + 1000 * 60 * 60 * 24;
    }

    /**
     * 传递微信AuthCode给游戏服
     */
    private void loginWithWechat(String authCode) {
        LaunchraChuanShanJiaController.getInstance().loginByWechatId(authCode, new LaunchraChuanShanJiaController.LaunchraChuanShanJiaListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // data stays null when the reply has no "data" object or no "openid" field, so
                // listeners on "sdhWxAuthSuccess" can receive null and must check for it.
                String data = null;
                if (jsonObject.has("data")) {
                    JSONObject object = jsonObject.optJSONObject("data");
                    if (object != null && object.has("openid")) {
                        String openId = object.optString("openid");
                        String headimgurl = object.optString("headimgurl");
                        String nickname = object.optString("nickname");
                        String unionid = object.optString("unionid");
                        GameUserInfo info = new GameUserInfo();
                        info.setOpenId(openId);
                        info.setHeadImage(headimgurl);
                        info.setName(nickname);
                        info.setUnionid(unionid);
                        info.setType(2);
                        PreferenceUtils.setGameUserInfo(GsonUtil.toJson(info));
                        // This is the same JSON string just stored in preferences, so the
                        // listeners and the stored copy agree.
                        data = GsonUtil.toJson(info);
                    }
                }
                LiveDataBus.get().with("sdhWxAuthSuccess").postValue(data);
            }

            @Override
            public void onFailed(String errorCode) {
                // A failed server login is posted on the "sdhWxShareFailed" key with a null value,
                // not on "sdhWxAuthFail".
                LiveDataBus.get().with("sdhWxShareFailed").postValue(null);
            }
        });
    }


    @Override
    public void onReq(BaseReq baseReq) {
        super.onReq(baseReq);
    }

    @Override
    public void onResp(BaseResp resp) {
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // finish() only schedules the end of the activity, so the rest of this handling
                // still runs.
                finish();
                AppLogger.log("onResp", "ERR_OK");
                if (resp.getType() == 2) {
                    LiveDataBus.get().with("sdhWxShareSuccess").postValue(null);
                } else {
                    SendAuth.Resp authResp = (SendAuth.Resp) resp;
                    authCode = authResp.code;
                    // The message is still delivered after finish() because the Handler stays
                    // attached to its looper.
                    handler.sendEmptyMessage(0);
                    AppLogger.log("onResp-code :", authCode);
                }
                break;
            default:
                // Every errCode other than ERR_OK lands here, not only a user cancel.
                reportAuthFailure(resp);
                AppLogger.log("onResp", "ERR_USER_CANCEL");
                break;
        }
        // super.onResp runs on every path, after the local handling.
        super.onResp(resp);
    }

    private void reportAuthFailure(BaseResp resp) {
        // Holds type 3, the SDK error code and its message; if a put throws, the failure is
        // ignored and the posted string may lack the later fields.
        JSONObject errParams = new JSONObject();
        try {
            errParams.put("type", 3);
            errParams.put("errCode", resp.errCode);
            errParams.put("msg", resp.errStr);
        } catch (Exception e) {
        }
        LiveDataBus.get().with("sdhWxAuthFail").postValue(errParams.toString());
    }
}
