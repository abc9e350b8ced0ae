package com.xmiles.sceneadsdk.adcore.core;

import com.xmiles.sceneadsdk.statistics.IThirdPartyStatistics;

import unnamed.DeviceIdCallback;
import unnamed.DeviceIdErrorCallback;

/**
 * Stand-in for the ad SDK's start parameters and their builder. It keeps what the stand-in SDK
 * uses; the ad network keys and switches it has no use for are taken and dropped.
 */
public class SceneAdParams {

    public String channel;
    public String appName;
    public String accessToken;
    public String productId;
    public SceneAdSdk.a_2 loginCallback;
    public d headProvider;
    public Class<?> logoutHintActivity;
    public Class<? extends IThirdPartyStatistics> statistics;
    public DeviceIdCallback deviceIdCallback;
    public DeviceIdErrorCallback deviceIdErrorCallback;
    public com.xmiles.sceneadsdk.keeplive.d.a_2 coreLinkCallback;

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final SceneAdParams p = new SceneAdParams();

        public Builder p(String channel) { p.channel = channel; return this; }
        public Builder s(String appName) { p.appName = appName; return this; }
        public Builder r(String accessToken) { p.accessToken = accessToken; return this; }
        public Builder m(String productId) { p.productId = productId; return this; }
        public Builder a(SceneAdSdk.a_2 loginCallback) { p.loginCallback = loginCallback; return this; }
        public Builder a(d headProvider) { p.headProvider = headProvider; return this; }
        public Builder b(Class<?> logoutHintActivity) { p.logoutHintActivity = logoutHintActivity; return this; }
        public Builder a(Class<? extends IThirdPartyStatistics> statistics) { p.statistics = statistics; return this; }
        public Builder a(DeviceIdCallback callback) { p.deviceIdCallback = callback; return this; }
        public Builder a(DeviceIdErrorCallback callback) { p.deviceIdErrorCallback = callback; return this; }
        public Builder a(com.xmiles.sceneadsdk.keeplive.d.a_2 callback) { p.coreLinkCallback = callback; return this; }

        public Builder a(boolean value) { return this; }
        public Builder a(int value) { return this; }
        public Builder b(int value) { return this; }
        public Builder c(Class<?> value) { return this; }
        public Builder b(String value) { return this; }
        public Builder b(boolean value) { return this; }
        public Builder c(String value) { return this; }
        public Builder d(String value) { return this; }
        public Builder f(String value) { return this; }
        public Builder h(boolean value) { return this; }
        public Builder j(boolean value) { return this; }
        public Builder k(boolean value) { return this; }
        public Builder n(boolean value) { return this; }
        public Builder o(boolean value) { return this; }
        public Builder t(String value) { return this; }
        public Builder u(String value) { return this; }
        public Builder v(String value) { return this; }
        public Builder z(String value) { return this; }
        public Builder C(String value) { return this; }
        public Builder F(String value) { return this; }
        public Builder J(String value) { return this; }
        public Builder K(String value) { return this; }
        public Builder O(String value) { return this; }
        public Builder Q(String value) { return this; }
        public Builder R(String value) { return this; }
        public Builder ab(String value) { return this; }
        public Builder ag(String value) { return this; }

        public SceneAdParams a() {
            return p;
        }
    }
}
