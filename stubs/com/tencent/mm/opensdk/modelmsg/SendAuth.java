package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/** Stand-in for WeChat's sign-in request; its answer carries the auth code. */
public class SendAuth {

    public static final int TYPE = 1;

    public static class Resp extends BaseResp {
        public String code;

        public Resp() {
            super(TYPE);
        }
    }
}
