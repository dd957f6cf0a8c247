// Stand-in for Umeng share's WeChat handler: gives the WeChat OpenSDK api for the configured app id.
package com.umeng.socialize.handler;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class UMWXHandler {
    private final Context context;
    private final String appId;
    private IWXAPI api;

    public UMWXHandler(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    public IWXAPI getWXApi() {
        if (api == null) api = WXAPIFactory.createWXAPI(context, appId, false);
        return api;
    }
}
