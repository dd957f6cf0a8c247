// Stand-in for ByteDance AppLog's InitConfig (analytics settings).
package com.bytedance.applog;

public class InitConfig {
    final String appId;
    final String channel;
    int uriConfig;
    String versionMinor;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void setVersionMinor(String versionMinor) {
        this.versionMinor = versionMinor;
    }
}
