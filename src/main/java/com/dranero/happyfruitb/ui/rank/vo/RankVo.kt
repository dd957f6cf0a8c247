/*
 * Groups a nullable RankInfo list and a rank size with one user's gold, score, index and profile
 * fields.
 */
package com.dranero.happyfruitb.ui.rank.vo

data class RankVo(
    val gold: Int,
    val headImg: String?,
    val myIndex: Int,
    val nickname: String?,
    val rankDay: String?,
    val rankList: List<RankInfo>?,
    val rankSize: Int,
    val score: Int
)
