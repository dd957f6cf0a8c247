/*
 * Keeps the WeChat API given to init in a static field shared by all callers. initUser checks it
 * and reports through the callback on the caller's thread, and openActivity opens WeChat. init
 * must run first, or initUser always reports failure.
 */
package com.zendera.module_base.third;

import android.app.Activity;
import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.zendera.module_base.utils.AppUtils;

/**
 * The WeChat forwarding task: the user forwards in WeChat for an award.
 */
public class WxZfUtils {

    public interface InitCallBack {
        void onResult(boolean result, String msg);
    }

    private static IWXAPI wxApi;

    public static void init(Context context, IWXAPI api) {
        // Only the api is kept; the context is not stored.
        wxApi = api;
    }

    /** Starts the task for the user; it fails when WeChat is not installed. */
    public static void initUser(int userId, int award, InitCallBack callBack) {
        // Fails with a fixed message when init never ran or WeChat is missing; either way the
        // callback runs before this method returns.
        if (wxApi == null || !wxApi.isWXAppInstalled()) {
            callBack.onResult(false, "请先安装微信");
            return;
        }
        // Success carries a null message.
        callBack.onResult(true, null);
    }

    /** Opens WeChat to forward in. */
    public static void openActivity(Activity activity) {
        AppUtils.openWx(activity);
    }
}
