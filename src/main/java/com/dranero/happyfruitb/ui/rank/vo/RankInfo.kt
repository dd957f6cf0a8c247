/*
 * Holds one ranking entry for a user; gold defaults to 0 when not supplied.
 */
package com.dranero.happyfruitb.ui.rank.vo

data class RankInfo(
    val gold: Int = 0,
    val headUrl: String?,
    val nickname: String?,
    val score: Int,
    val userId: Int
)
