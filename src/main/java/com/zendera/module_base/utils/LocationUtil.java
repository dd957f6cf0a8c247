/*
 * A lazily made singleton that keeps the first usable context it gets. getLocation checks the
 * runtime permission and returns the newest cached fix from any enabled provider. It never asks
 * for a fresh fix.
 */
package com.zendera.module_base.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The device's last known place, when the app may read it.
 */
public class LocationUtil {
    private static LocationUtil instance;
    private final Context context;

    private LocationUtil(Context context) {
        this.context = context;
    }

    public static synchronized LocationUtil getInstance(Context context) {
        // The instance is replaced only when none exists or its context is null; later calls with
        // another context reuse the first one.
        if (instance == null || instance.context == null) instance = new LocationUtil(context);
        return instance;
    }

    /** "latitude" and "longitude" of the newest last-known fix, or null without one or without permission. */
    public Map<String, Object> getLocation() {
        if (context == null) return null;
        // Either fine or coarse permission is enough; null comes back only when both are denied.
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) return null;
        Location best = null;
        // Only enabled providers are asked.
        for (String provider : lm.getProviders(true)) {
            @SuppressWarnings("MissingPermission") Location l = lm.getLastKnownLocation(provider);
            // The newest fix wins: between a fix at time 1000 and one at 2000, the one at 2000 is
            // kept, whatever its accuracy.
            if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
        }
        if (best == null) return null;
        Map<String, Object> map = new HashMap<>();
        // Degrees as boxed doubles.
        map.put("latitude", best.getLatitude());
        map.put("longitude", best.getLongitude());
        return map;
    }
}
