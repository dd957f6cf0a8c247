/*
 * Source of a leftover apk, kept in CvrApkInfo.platform.
 */
package com.dranero.happyfruitb.ad.cvr

/**
 * The ad SDK that left an apk behind: GDT, YLB (优量宝), CSJ (穿山甲) or Kuaishou.
 */
enum class CvrPlatform {
    PLAT_GDT, PLAT_YLB, PLAT_CSJ, PLAT_KUAISHOU
}
