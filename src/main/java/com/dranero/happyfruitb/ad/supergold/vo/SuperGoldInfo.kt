/*
 * Holds the texts, on-off value and reward type and value of one reward setting.
 */
package com.dranero.happyfruitb.ad.supergold.vo

data class SuperGoldInfo(
    var btn1Txt: String?,
    var btn2Txt: String?,
    var onoff: String,
    var tips: String?,
    var windowTxt: String?,
    var rewardType: String,
    var rewardVal: String
)
