/*
 * Describes a feed-ad source as public fields, with backupAds nesting further sources of the same
 * shape. Every list starts empty rather than null.
 */
package com.zenretra.ad.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One feed-ad source of a slot: the network (dspType "qa_gdt" or "qa_ks") with its app and
 * placement ids, its part in a race (adType, an AdType2 code), the tracking URLs to call at each
 * step, the error report URL and the backup sources.
 */
public class AdModel {
    public String dspType;
    /**
     * Matches an AdType2 code: 1 is SUBAD, 2 is FIRSTAD, 0 is NOFILL.
     */
    public int adType;
    public String appId;
    public String placementId;
    public String adId;
    public String reportUrl;
    public ArrayList<String> requestUrls = new ArrayList<>();
    public ArrayList<String> loadSuccessUrls = new ArrayList<>();
    public ArrayList<String> renderSuccessUrls = new ArrayList<>();
    public ArrayList<String> exposureUrls = new ArrayList<>();
    public ArrayList<String> clickUrls = new ArrayList<>();
    public ArrayList<String> endUrls = new ArrayList<>();
    public List<AdModel> backupAds = new ArrayList<>();

    public boolean hasBackupAd() {
        // The null check covers backupAds being set to null, which is possible because the field
        // is public.
        return backupAds != null && !backupAds.isEmpty();
    }

    /** NOFILL: a single source shown as it comes; SUBAD: the primary of a race; FIRSTAD: its backup. */
    public enum AdType2 {
        NOFILL(0), SUBAD(1), FIRSTAD(2);

        /**
         * The int stored in adType for this kind.
         */
        public final int code;

        AdType2(int code) {
            this.code = code;
        }
    }
}
