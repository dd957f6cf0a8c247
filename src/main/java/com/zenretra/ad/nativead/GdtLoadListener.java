/*
 * Receives the GDT express-ad load result for one AdModel and feeds it into NativeAdContainer2. A
 * non-empty list for a NOFILL model goes straight to the handler as message 258 to render. For
 * other types the list is stored, a SUBAD or FIRSTAD model sets its state to 1, and message 304
 * asks the handler to pick a winner. A null or empty list, or onNoAD, goes through dispatchAd
 * instead, and anything thrown while handling success is swallowed.
 */
package com.zenretra.ad.nativead;

import android.os.Message;

import com.zenretra.ad.model.AdModel;
import com.qq.e.ads.nativ.express2.NativeExpressAD2;
import com.qq.e.ads.nativ.express2.NativeExpressADData2;
import com.qq.e.comm.util.AdError;

import java.util.List;

final class GdtLoadListener implements NativeExpressAD2.AdLoadListener {
    final NativeAdContainer2 container;
    final AdModel model;

    GdtLoadListener(NativeAdContainer2 container, AdModel model) {
        this.container = container;
        this.model = model;
    }

    @Override
    public final void onLoadSuccess(List<NativeExpressADData2> nativeExpressADDataList) {
        try {
            // Load-success URLs are reported before the list is checked, so an empty list still
            // counts as a load success.
            NativeAdContainer2.reportUrls(model.loadSuccessUrls);
            if (nativeExpressADDataList == null || nativeExpressADDataList.size() <= 0) {
                container.dispatchAd(model);
            } else {
                if (model.adType == AdModel.AdType2.NOFILL.code) {
                    if (nativeExpressADDataList != null) {
                        Message gdtMessage = Message.obtain();
                        gdtMessage.what = 258;
                        gdtMessage.obj = nativeExpressADDataList;
                        container.handler.sendMessage(gdtMessage);
                    } else {
                        container.dispatchAd(model);
                    }
                } else {
                    // A model of any type other than SUBAD or NOFILL is stored as the first list,
                    // but only FIRSTAD also sets a state.
                    if (model.adType == AdModel.AdType2.SUBAD.code) {
                        container.subAdDataList = nativeExpressADDataList;
                    } else {
                        container.firstAdDataList = nativeExpressADDataList;
                    }

                    if (model.adType == AdModel.AdType2.SUBAD.code) {
                        container.subAdState = 1;
                    } else if (model.adType == AdModel.AdType2.FIRSTAD.code) {
                        container.firstAdState = 1;
                    }
                    container.handler.sendEmptyMessage(304);
                }
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public final void onNoAD(AdError error) {
        //上报错误代码
        container.reportError(error.getErrorCode() + "", error.getErrorMsg());
        container.dispatchAd(model);
    }
}
