/*
 * Initializes the Umeng analytics and push SDKs with the app channel, the WeChat share keys and a
 * file provider authority. It then registers for push and saves the device token that registration
 * returns to shared storage. getDeviceToken reads that saved token back, so it yields an empty
 * string until a registration has succeeded at least once on the device.
 */
package com.zendera.module_base.third.listener.umeng;

import android.content.Context;
import android.text.TextUtils;

import com.zendera.module_base.SdkAccount;
import com.zendera.module_base.utils.AppUtils;
import com.zendera.module_base.utils.MultiChannelSharedUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.socialize.PlatformConfig;

/**
 * 推送初始化/推送client_id推送管理类
 */
public class UMInitAndPushHelper {
    private static final String KEY_DEVICE_TOKEN = "UMDeviceToken";
    private String channelId;

    public void umInit(final Context context, String key, String secret, boolean log) {
        // The channel is looked up only while the field is empty, so repeated umInit calls on one
        // instance reuse the first value found.
        if (TextUtils.isEmpty(channelId)) {
            channelId = AppUtils.getAppChannel();
        }
        //友盟
        UMConfigure.init(context, key, channelId, UMConfigure.DEVICE_TYPE_PHONE, secret);
        //设置是否打印日志
        UMConfigure.setLogEnabled(log);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        // 设置微信的key及密钥
        PlatformConfig.setWeixin(SdkAccount.INSTANCE.getWX_APP_KEY(), SdkAccount.INSTANCE.getWX_APP_KEY_S());
        //设置微信的FileProvider
        PlatformConfig.setWXFileProvider("com.dranero.happyfruitb.fileprovider");
        PushAgent mPushAgent = PushAgent.getInstance(context);
        // Registration reports back asynchronously; a failure stores nothing, leaving any earlier
        // saved token in place.
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                // 保存推送的device_token
                MultiChannelSharedUtil.setParam(context, KEY_DEVICE_TOKEN, deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {
            }
        });
    }


    private String deviceToken;

    /**
     * 获取推送的device_token
     */
    public String getDeviceToken(Context mContext) {
        // Once a non-empty token is cached in the field it is never re-read, so a newer token
        // saved later is not seen by this instance.
        if (TextUtils.isEmpty(deviceToken)) {
            deviceToken = (String) MultiChannelSharedUtil.getParam(mContext, KEY_DEVICE_TOKEN, "");
        }
        return deviceToken;
    }

    public static final String USER_ALIAS = "user";
}
