// Stand-in for Umeng share's PlatformConfig: holds the WeChat app id, secret and file provider.
package com.umeng.socialize;

public class PlatformConfig {
    static String wxAppId;
    static String wxSecret;
    static String wxFileProvider;

    public static void setWeixin(String appId, String secret) {
        wxAppId = appId;
        wxSecret = secret;
    }

    public static void setWXFileProvider(String authority) {
        wxFileProvider = authority;
    }
}
