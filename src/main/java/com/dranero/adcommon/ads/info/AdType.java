/*
 * Values name the splash, info, full video, interstitial and reward video formats.
 */
package com.dranero.adcommon.ads.info;

/** The ad formats a place serves; sent to the ad server with each request. */
public enum AdType {
    AD_TYPE_SPLASH, AD_TYPE_INFO, AD_TYPE_FULL_VIDEO, AD_TYPE_INTERSTITIAL, AD_TYPE_REWARD_VIDEO
}
