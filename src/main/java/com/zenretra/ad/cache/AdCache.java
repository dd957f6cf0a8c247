/*
 * Holds one static map for the whole process; every getCache call returns that same map, so
 * entries put by one caller are seen by all.
 */
package com.zenretra.ad.cache;

import android.content.Context;

import com.zenretra.ad.model.CachedAd;

import java.util.HashMap;

/** The process's cached ad sources, keyed "<slotId>_nativeModel". */
public class AdCache {
    private static final HashMap<String, CachedAd> CACHE = new HashMap<>();

    public static HashMap<String, CachedAd> getCache(Context context) {
        return CACHE;
    }
}
