package com.bytedance.msdk.adapter.pangle;

/**
 * Stand-in for the GroMore SDK's Pangle request info: the app and slot id it names.
 */
public class PangleNetworkRequestInfo {
    public final String appId;
    public final String slotId;

    public PangleNetworkRequestInfo(String appId, String slotId) {
        this.appId = appId;
        this.slotId = slotId;
    }
}
