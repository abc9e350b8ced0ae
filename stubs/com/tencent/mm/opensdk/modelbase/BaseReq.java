package com.tencent.mm.opensdk.modelbase;

/** Stand-in for WeChat's request that another app sends through WeChat. */
public class BaseReq {
}
