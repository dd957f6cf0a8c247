/*
 * Initialises QaAdSdk once for all instances, using the numeric app id. The static isInit flag is
 * set before the attempt, so every later call returns at once, even after an empty id skipped init
 * or a failure was logged.
 */
package com.dranero.sspsdk.ads.impl;

import sdk.core.util.log.SdkLogger;

import android.content.Context;

import com.dranero.adcommon.utils.StringUtils;
import com.dranero.sspsdk.ads.adbean.IAdInterfaceInit;
import com.zenretra.api.comm.QaAdSdk;

public class CbxInitImpl implements IAdInterfaceInit {
    private static boolean isInit = false;

    private final String TAG = "CbxInitImpl";

    @Override
    public void initSdk(Context context, String adAppId) {
        if (isInit) {
            //防止重复初始化
            return;
        }
        isInit = true;
        try {
            SdkLogger.info(TAG, "cbx准备初始化 appId=" + adAppId);
            // An empty id skips init, and a non-numeric id makes parseInt throw, which is caught
            // and logged below.
            if (!StringUtils.isEmpty(adAppId)){
                QaAdSdk.instance().initWith(context,Integer.parseInt(adAppId));
            }
        } catch (Exception e) {
            e.printStackTrace();
            SdkLogger.debug(TAG, "cbx准备初始化 出现问题："+e.toString());
        }
    }
}
