/*
 * One method: start a network's SDK with that network's app id.
 */
package com.dranero.sspsdk.ads.adbean;

import android.content.Context;

/** Starts one ad network's SDK. */
public interface IAdInterfaceInit {
    void initSdk(Context context, String adAppId);
}
