// Stand-in for the Coral ad SDK's load error (com.tz.sdk).
package com.tz.sdk.core.ad;

public class ADError {
    public int code;
    public String description;

    public ADError(int code, String description) {
        this.code = code;
        this.description = description;
    }
}
