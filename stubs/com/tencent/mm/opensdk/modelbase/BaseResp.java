package com.tencent.mm.opensdk.modelbase;

/** Stand-in for WeChat's answer to an app's request: its type (1 auth, 2 share) and result. */
public class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
    }

    private final int mType;
    public int errCode;
    public String errStr;

    public BaseResp(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }
}
