/*
 * Callbacks for express ads; each one names the EAdNativeExpressView wrapper it concerns.
 * onADLoaded hands over all the views at once, render, exposure and click then follow per view,
 * and onNoAD alone carries an EAdError instead of a view.
 */
package com.dranero.sspsdk.callback;

import com.dranero.sspsdk.ads.EAdError;
import com.dranero.sspsdk.ads.view.EAdNativeExpressView;

import java.util.List;

public interface EAdNativeExpressListener {
    void onADLoaded(List<EAdNativeExpressView> views);

    void onRenderSuccess(EAdNativeExpressView view);

    void onRenderFail(EAdNativeExpressView view);

    void onADExposure(EAdNativeExpressView view);

    void onADClicked(EAdNativeExpressView view);

    void onADClosed(EAdNativeExpressView view);

    void onADLeftApplication(EAdNativeExpressView view);

    void onADOpenOverlay(EAdNativeExpressView view);

    void onADCloseOverlay(EAdNativeExpressView view);

    void onNoAD(EAdError error);
}
