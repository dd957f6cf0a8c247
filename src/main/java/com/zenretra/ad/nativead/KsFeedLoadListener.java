/*
 * Receives the ks feed-ad load result for one AdModel and hands it to NativeAdContainer2. Errors
 * and null or empty lists go through dispatchAd. A NOFILL result is shown at once through message
 * 288 after pendingAd is set. A SUBAD or FIRSTAD result is stored in ksFeedAds, sets its state to
 * 1 and sends decision message 304.
 */
package com.zenretra.ad.nativead;

import android.os.Message;

import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.zenretra.ad.model.AdModel;

import java.util.List;

final class KsFeedLoadListener implements KsLoadManager.FeedAdListener {
    final NativeAdContainer2 container;
    final AdModel model;

    KsFeedLoadListener(NativeAdContainer2 container, AdModel model) {
        this.container = container;
        this.model = model;
    }

    @Override
    public final void onError(int code, String msg) {
        //上报错误代码
        container.reportError("ks" + code, msg);
        container.dispatchAd(model);
    }

    @Override
    public final void onFeedAdLoad(List<KsFeedAd> adList) {
        try {
            if (adList == null || adList.isEmpty()) {
                container.dispatchAd(model);
            } else {
                NativeAdContainer2.reportUrls(model.loadSuccessUrls);
                NativeAdContainer2.reportUrls(model.renderSuccessUrls);
                if (model.adType == AdModel.AdType2.NOFILL.code) {
                    // pendingAd must be set before 288 so the click and exposure callbacks report
                    // this model's URLs.
                    container.pendingAd = model;
                    Message ksMessage = Message.obtain();
                    ksMessage.what = 288;
                    ksMessage.obj = adList;
                    container.handler.sendMessage(ksMessage);
                } else {
                    // Both slots share ksFeedAds, so a later ks result overwrites an earlier one.
                    container.ksFeedAds = adList;
                    if (model.adType == AdModel.AdType2.SUBAD.code) {
                        container.subAdState = 1;
                    } else if (model.adType == AdModel.AdType2.FIRSTAD.code) {
                        container.firstAdState = 1;
                    }
                    container.handler.sendEmptyMessage(304);
                }

            }
        } catch (Throwable e) {
            container.reportError("11014 catch", e.toString());
        }
    }
}
