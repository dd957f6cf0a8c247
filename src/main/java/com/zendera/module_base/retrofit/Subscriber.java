/*
 * Base for RetrofitRequest callbacks: each request ends in onResult or onAfterFailure (directly or
 * through onFailure), then onComplete, all on the main thread. Subclasses name T concretely
 * because RetrofitRequest reads it by reflection.
 */
package com.zendera.module_base.retrofit;

import android.text.TextUtils;

import com.zendera.module_base.utils.ToastUtils;

/**
 * Receives one request's outcome on the main thread: onResult with the data typed by T, or
 * onAfterFailure with the server's failure code (a transport error goes to onFailure, which by
 * default hands on to onAfterFailure with code -1); onComplete last either way.
 */
public abstract class Subscriber<T> {
    /**
     * RetrofitRequest also uses this code when a reply has no resultCode.
     */
    public static final int CODE_TRANSPORT_ERROR = -1;

    public abstract void onResult(T t);

    public void onAfterFailure(int resultCode, String msg) {
        // Shows a toast only when msg has text; an override that skips super shows nothing.
        if (!TextUtils.isEmpty(msg)) ToastUtils.show(msg);
    }

    public void onFailure(Throwable t) {
        // Passes a fixed message on, so by default a transport error also shows a toast.
        onAfterFailure(CODE_TRANSPORT_ERROR, "网络异常，请稍后重试");
    }

    public void onComplete() {
    }
}
