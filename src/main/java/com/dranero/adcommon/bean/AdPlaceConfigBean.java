/*
 * Read-only view of one place's config; int fields absent from the source stay at Java's default
 * of 0.
 */
package com.dranero.adcommon.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A place's settings from the ad server (path ad/config): its channels, how many of them one
 * load may try (requestLimit, 0 for all) and whether own ads show the logo icon.
 */
public class AdPlaceConfigBean {
    private int showAdLogo;
    private int requestLimit;
    private List<AdWeightInfoBean> channels;

    public int getShowAdLogo() {
        return showAdLogo;
    }

    public int getRequestLimit() {
        return requestLimit;
    }

    public List<AdWeightInfoBean> getChannels() {
        // A missing list is replaced once by an empty one that is kept, so callers can iterate or
        // add without a null check; a config without channels yields an empty list.
        if (channels == null) channels = new ArrayList<>();
        return channels;
    }
}
