/*
 * Static readers for app version, package name, device ids, the MAC address and the installed
 * package list. Each call is given its context and turns missing data into "" or 0, or into null
 * for getAppList, instead of throwing. PhoneVo collects its context-based facts through these.
 */
package com.zendera.module_base.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Facts about the device and the app.
 */
public class DeviceUtils {
    /** Nothing to keep: each call here is given its context. */
    public static void init(Context context) {
    }

    /**
     * Flag 0 asks only for basic package info; a missing package gives null, which callers map to
     * "" or 0.
     */
    private static PackageInfo info(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getCurrentVersionName(Context context) {
        PackageInfo info = context == null ? null : info(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getCurrentVersionCode(Context context) {
        PackageInfo info = context == null ? null : info(context);
        // 0 stands for both a null context and an unreadable package.
        return info == null ? 0 : info.versionCode;
    }

    /** Apps may no longer read the IMEI; the Android id stands for the device instead. */
    public static String getDeviceIMEI(Context context) {
        return getAndroidId(context);
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        if (context == null) return "";
        // ANDROID_ID can be null on some devices; null and a null context both become "".
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The wlan0 MAC address, "" when the system does not give it. */
    public static String getMacCommon(Context context) {
        try {
            // If the interface list is null, Collections.list throws and the catch turns it into
            // "".
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only an interface named wlan0, in any case, with a hardware address is used; the
                // first match returns.
                if (!"wlan0".equalsIgnoreCase(ni.getName()) || ni.getHardwareAddress() == null) continue;
                StringBuilder sb = new StringBuilder();
                // Each byte becomes two uppercase hex digits joined by colons, so the bytes 0A 1B
                // 2C 3D 4E 5F give "0A:1B:2C:3D:4E:5F".
                for (byte b : ni.getHardwareAddress()) sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02X", b));
                return sb.toString();
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    public static String getPackageName(Context context) {
        return context == null ? "" : context.getPackageName();
    }

    /** The installed apps' package names, comma separated, under the key "appPackage". */
    public static Map<String, String> getAppList(Context context) {
        if (context == null) return null;
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        StringBuilder sb = new StringBuilder();
        // Names are joined by commas with no spaces, giving "a.b,c.d".
        for (PackageInfo p : packages) sb.append(sb.length() > 0 ? "," : "").append(p.packageName);
        Map<String, String> map = new HashMap<>();
        map.put("appPackage", sb.toString());
        // An empty list gives null instead of a map holding an empty value.
        return TextUtils.isEmpty(sb) ? null : map;
    }
}
