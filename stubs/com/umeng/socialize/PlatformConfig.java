// Stand-in for Umeng share's PlatformConfig: holds the WeChat app id (UMShareAPI's WeChat handler uses it).
package com.umeng.socialize;

public class PlatformConfig {
    static String wxAppId;

    public static void setWeixin(String appId, String secret) {
        wxAppId = appId;
    }

    /**
     * Ignored here, while Umeng's keeps the FileProvider authority through which files are shared
     * to WeChat.
     */
    public static void setWXFileProvider(String authority) {
    }
}
