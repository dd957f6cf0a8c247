/*
 * Turns a string into one line of URL-safe Base64, with - and _ in place of + and / and the
 * padding kept: "hi" becomes "aGk=".
 */
package com.zenretra.base.codec;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** Encodes a report payload for a URL's data parameter: URL-safe Base64 of its UTF-8 bytes. */
public class PayloadEncoder {
    public static String encode(String payload) {
        return Base64.encodeToString(payload.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
