/*
 * The same adapter for native express ad callbacks: all ten methods do nothing, so a subclass
 * overrides only the events it needs, such as load, render or no-ad. A callback left alone is
 * dropped without notice.
 */
package com.zendera.module_base.third.listener.abs;

import com.dranero.sspsdk.ads.EAdError;
import com.dranero.sspsdk.ads.view.EAdNativeExpressView;
import com.dranero.sspsdk.callback.EAdNativeExpressListener;

import java.util.List;

/**
 * An EAdNativeExpressListener with empty callbacks, to override only those wanted.
 */
public abstract class AbsEAdNativeExpressListener implements EAdNativeExpressListener {
    @Override
    public void onADLoaded(List<EAdNativeExpressView> views) {
    }

    @Override
    public void onRenderSuccess(EAdNativeExpressView view) {
    }

    /**
     * Render failure and onNoAD are both empty here, so a subclass that handles every failure path
     * overrides both.
     */
    @Override
    public void onRenderFail(EAdNativeExpressView view) {
    }

    @Override
    public void onADExposure(EAdNativeExpressView view) {
    }

    @Override
    public void onADClicked(EAdNativeExpressView view) {
    }

    @Override
    public void onADClosed(EAdNativeExpressView view) {
    }

    @Override
    public void onADLeftApplication(EAdNativeExpressView view) {
    }

    @Override
    public void onADOpenOverlay(EAdNativeExpressView view) {
    }

    @Override
    public void onADCloseOverlay(EAdNativeExpressView view) {
    }

    @Override
    public void onNoAD(EAdError error) {
    }
}
