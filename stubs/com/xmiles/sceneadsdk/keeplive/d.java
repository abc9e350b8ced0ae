package com.xmiles.sceneadsdk.keeplive;

/** Stand-in for the ad SDK's keep-alive links. */
public interface d {

    /** Called with the links the SDK opens. */
    interface a_2 {
        void a(String origin, String path);

        void b(String host, String path);

        void a(String coreLink);
    }
}
