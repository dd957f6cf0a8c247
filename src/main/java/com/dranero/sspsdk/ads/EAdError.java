/*
 * An immutable pair of an error code and a message, set once in the constructor and only read
 * afterwards.
 */
package com.dranero.sspsdk.ads;

public class EAdError {
    private final int code;
    private final String msg;

    public EAdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
