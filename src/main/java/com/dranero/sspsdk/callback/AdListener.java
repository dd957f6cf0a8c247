/*
 * Declares what one ad load reports to its caller: loaded data or a failure code and message, then
 * the ad's show, click and close. onStartLoad has an empty default, so implementers need not
 * override it.
 */
package com.dranero.sspsdk.callback;

import com.dranero.sspsdk.bean.AdNativeInfoBean;

import java.util.List;

/** Callbacks of one ad load; all come on the main thread except onStartLoad, which comes on the loading thread. */
public interface AdListener {
    /** Fill from a channel (the list may be empty) or the SDK's own ads. */
    void onDataLoadSuccess(List<AdNativeInfoBean> list);

    void onDataLoadAdFailed(int code, String msg);

    void onAdViewShow();

    void onAdViewClick();

    void onAdClose();

    /** A load is starting. */
    default void onStartLoad() {
    }
}
