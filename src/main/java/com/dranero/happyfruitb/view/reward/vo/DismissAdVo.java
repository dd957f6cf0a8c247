/*
 * Two public fields with no logic; type defaults to 0, which is neither of the listed ad kinds.
 */
package com.dranero.happyfruitb.view.reward.vo;

/**
 * Whether an ad follows a closed dialog, and which: type 1 full-screen video, 2 interstitial.
 */
public class DismissAdVo {
    public boolean flag;
    public int type;
}
