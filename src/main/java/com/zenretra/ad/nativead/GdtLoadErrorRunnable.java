/*
 * Runnable posted when setting up a GDT express load throws; it reports the throwable as "11007
 * catch", then hands the model to dispatchAd so the container fails or re-decides.
 */
package com.zenretra.ad.nativead;

import com.zenretra.ad.model.AdModel;

// gdt异常，降级处理
final class GdtLoadErrorRunnable implements Runnable {
    final NativeAdContainer2 container;
    final Throwable error;
    final AdModel model;

    GdtLoadErrorRunnable(NativeAdContainer2 container, Throwable error, AdModel model) {
        this.container = container;
        this.error = error;
        this.model = model;
    }

    @Override
    public final void run() {
        container.reportError("11007 catch", error.toString());
        container.dispatchAd(model);
    }
}
