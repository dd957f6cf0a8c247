// Stand-in for the Coral ad SDK's ad kinds (com.tz.sdk).
package com.tz.sdk.core.ad;

public enum ADType {
    APP_DOWNLOAD
}
