package com.zenretra.ad.nativead;

/** Video events of a feed ad; NativeAdContainer2 keeps one but calls none. */
public interface VideoStateListener {
}
