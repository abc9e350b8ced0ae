package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * Stand-in for Umeng's WeChat callback screen (served as an AAR only): turns the intent that WeChat
 * sends into its answer, or into a request when it carries no result, and hands it on.
 */
public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (!intent.hasExtra("_wxapi_baseresp_errcode")) {
            onReq(new BaseReq());
            return;
        }
        int type = intent.getIntExtra("_wxapi_command_type", 0);
        BaseResp resp;
        if (type == SendAuth.TYPE) {
            SendAuth.Resp auth = new SendAuth.Resp();
            auth.code = intent.getStringExtra("_wxapi_sendauth_resp_token");
            resp = auth;
        } else {
            resp = new BaseResp(type);
        }
        resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", 0);
        resp.errStr = intent.getStringExtra("_wxapi_baseresp_errstr");
        onResp(resp);
    }

    public void onReq(BaseReq req) {
        finish();
    }

    public void onResp(BaseResp resp) {
        finish();
    }
}
