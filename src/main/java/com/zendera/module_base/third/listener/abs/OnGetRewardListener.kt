/*
 * Receives one callback per reward video outcome; the three flags say which end was reached, and
 * adId may be null.
 */
package com.zendera.module_base.third.listener.abs

/**
 * Told how a reward video ended: closed, reward verified, or failed.
 */
interface OnGetRewardListener {
    fun getReward(adId: String?, isAdClose: Boolean, isAdRewardVerify: Boolean, isAdError: Boolean)
}
