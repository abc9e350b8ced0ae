package com.quavafen.base.net;

import android.content.Context;

import com.quavafen.base.chanel.ChanelUtils;
import com.quavafen.base.consts.AppInfoConst;
import com.quavafen.base.utils.Machine;

import org.json.JSONException;
import org.json.JSONObject;

public class NetDataUtil {

    /** Whether the user has allowed the Android ID to be read. */
    public static boolean CAN_GET_ANDROIDID = false;

    /** The request header that every call to the game server carries. */
    public static JSONObject getXmilesPheadJson(Context context) {
        JSONObject phead = new JSONObject();
        try {
            phead.put("prdid", AppInfoConst.PRODUCT_ID);
            phead.put("channel", ChanelUtils.getChannelID(context));
            phead.put("vercode", Machine.buildVersionCode(context));
            phead.put("deviceid", Machine.getAndroidId(context));
        } catch (JSONException e) {
        }
        return phead;
    }
}
