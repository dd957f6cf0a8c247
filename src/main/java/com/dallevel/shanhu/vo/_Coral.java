/*
 * Pairs one coral ad with its state and package for lists.
 */
package com.dallevel.shanhu.vo;

import com.tz.sdk.coral.ad.CoralAD;

/**
 * A coral ad with its download state on this device.
 */
public class _Coral {
    public CoralAD coralAd;
    public CoralState state;
    public String packageName;

    public _Coral(CoralAD coralAd, CoralState state) {
        this.coralAd = coralAd;
        this.state = state;
        // Copied once here, so a null coralAd throws at construction and later reassignments of
        // the ad's packageName are not seen.
        this.packageName = coralAd.packageName;
    }
}
