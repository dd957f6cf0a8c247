/*
 * A single static helper that gives the lowercase hex MD5 of a string's UTF-8 bytes.
 */
package com.zendera.module_base.utils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests.
 */
public class MD5Utils {
    /** The MD5 of the UTF-8 text as 32 lowercase hex digits ("" for null). */
    public static String strToMd5By32(String s) {
        if (s == null) return "";
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            // BigInteger(1, d) reads the digest as a positive number, and %032x pads leading
            // zeros, so a digest starting with 0x0F still gives 32 digits.
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide MD5, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
