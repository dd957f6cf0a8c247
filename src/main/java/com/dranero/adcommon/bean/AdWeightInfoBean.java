/*
 * Read-only holder of one channel. A field absent from the source keeps Java's default, null for
 * the strings and 0 for weight, so a channel without type or appId reaches callers with nulls.
 */
package com.dranero.adcommon.bean;

/**
 * One ad network ("channel") of a place, as the ad server sends it: type names the network
 * ("cbx" for QaAdSdk), appId starts it, otherPlaceId is the place on that network. Channels are
 * tried from the highest weight down.
 */
public class AdWeightInfoBean {
    private String type;
    private String appId;
    private String otherPlaceId;
    private int weight;

    public String getType() {
        return type;
    }

    public String getAppId() {
        return appId;
    }

    public String getOtherPlaceId() {
        return otherPlaceId;
    }

    public int getWeight() {
        return weight;
    }
}
