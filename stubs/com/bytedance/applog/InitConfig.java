// Stand-in for ByteDance AppLog's InitConfig (analytics settings, which the stand-in AppLog does not read).
package com.bytedance.applog;

public class InitConfig {
    public InitConfig(String appId, String channel) {
    }

    public void setUriConfig(int uriConfig) {
    }

    public void setVersionMinor(String versionMinor) {
    }
}
