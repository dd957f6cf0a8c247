/*
 * Holds one rank award: a day string, a gold amount and a rank position.
 */
package com.dranero.happyfruitb.ui.rank.vo

data class RankAward(
    val day: String,
    val gold: Int,
    val rank: Int
)
