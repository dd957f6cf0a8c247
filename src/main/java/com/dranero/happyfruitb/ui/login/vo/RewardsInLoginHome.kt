/*
 * Holds a user's avatar URL, nickname and balance as one value.
 */
package com.dranero.happyfruitb.ui.login.vo

data class RewardsInLoginHome(
        //头像地址
        var headUrl: String,
        //昵称
        var nickName: String,
        //余额
        var rmb: Double)
