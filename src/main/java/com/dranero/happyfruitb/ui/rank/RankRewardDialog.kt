/*
 * Reward notice that ignores taps outside it. It shows rankDay, index and gold from the
 * constructor in a coloured HTML title, and gold again as plain text.
 */
package com.dranero.happyfruitb.ui.rank

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Html
import com.dranero.happyfruitb.R
import kotlinx.android.synthetic.main.dialog_rank_reward.*

class RankRewardDialog constructor(context: Context, val rankDay: String,
                                   val index: Int, val gold: Int): Dialog(context,R.style.CustomDialog) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCanceledOnTouchOutside(false)
        setContentView(R.layout.dialog_rank_reward)
        iv_btn.setOnClickListener { dismiss() }
        // Html.fromHtml turns the font tags into coloured spans, giving rankDay and gold a
        // different colour from the text around them.
        tv_title.text = Html.fromHtml("<font color=#956039>恭喜获得</font><font color=#FA493A>$rankDay</font><font color=#956039>期排行榜第${index}名，奖励</font><font color=#FA493A>$gold</font><font color=#956039>红包券</font>")
        tv_gold.text = gold.toString()
    }
}
