/*
 * The app implements these getters for the base module; getToken returns a string token, and
 * getUserInfo returns an IUser.
 */
package com.zendera.module_base;

import android.app.Application;

import com.zendera.module_base.base.IUser;

/**
 * What the app hands the base module: its context, debug flag, server address and user.
 */
public interface BaseModuleCallBack {
    Application getApplicationContext();

    boolean isDebug();

    String getBaseUrl();

    String getToken();

    IUser getUserInfo();
}
