// Stand-in for the Coral ad SDK's load error (com.tz.sdk).
package com.tz.sdk.core.ad;

public class ADError {
    public String description;

    public ADError(String description) {
        this.description = description;
    }
}
