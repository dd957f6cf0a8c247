// Stand-in for the Coral ad SDK's ad sources (com.tz.sdk).
package com.tz.sdk.core.ad;

public enum ADSource {
    CORAL
}
