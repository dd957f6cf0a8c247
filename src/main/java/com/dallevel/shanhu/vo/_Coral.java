package com.dallevel.shanhu.vo;

import com.tz.sdk.coral.ad.CoralAD;

/**
 * A coral ad with its download state on this device, and whether a view is bound to it yet.
 */
public class _Coral {
    public CoralAD coralAd;
    public CoralState state;
    public boolean isBinded;
    public String packageName;

    public _Coral(CoralAD coralAd, CoralState state) {
        this.coralAd = coralAd;
        this.state = state;
        this.packageName = coralAd.packageName;
    }
}
