/*
 * An adapter for the ad SDK's AdListener in which every callback does nothing.
 * RewardVideoAdListManager overrides only load success and failure, and any callback a subclass
 * leaves alone is dropped silently.
 */
package com.zendera.module_base.third.listener.abs;

import com.dranero.sspsdk.bean.AdNativeInfoBean;
import com.dranero.sspsdk.callback.AdListener;

import java.util.List;

/**
 * An AdListener with empty callbacks, to override only those wanted.
 */
public abstract class AbsAdListener implements AdListener {
    @Override
    public void onDataLoadSuccess(List<AdNativeInfoBean> list) {
    }

    @Override
    public void onDataLoadAdFailed(int code, String msg) {
    }

    @Override
    public void onAdViewShow() {
    }

    @Override
    public void onAdViewClick() {
    }

    @Override
    public void onAdClose() {
    }
}
