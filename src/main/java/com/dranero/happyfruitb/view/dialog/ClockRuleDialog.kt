/*
 * Shows the check-in rules in an AlertDialog as colored HTML text, closed by the close button.
 * Only the first rule changes, using num; the other three are fixed text.
 */
package com.dranero.happyfruitb.view.dialog

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.text.Html
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dranero.happyfruitb.R

/**
 * 打卡规则
 */
class ClockRuleDialog(context: Context, val num: Int) :
    AlertDialog(context, R.style.CustomDialog) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_clock_rule)
        val window = window
        if (window != null) {
            val params = window.attributes
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        // num goes into the first rule, so num = 3 renders "每日浇水3次". Every rule but the last ends
        // with <br></br>, so the text has no trailing blank line.
        var str = "<font color='#C28640'>1.</font>" +
                "<font color='#885924'>每日浇水</font>" +
                "<font color='#EB4503'>${num}次</font>" +
                "<font color='#885924'>即为打卡;</font><br></br>"
        str += "<font color='#C28640'>2.</font><font color='#885924'>打卡中断后，打卡天数归零</font><br></br>"
        str += "<font color='#C28640'>3.</font>" +
                "<font color='#885924'>完成</font>" +
                "<font color='#EB4503'>5日</font>" +
                "<font color='#885924'>打卡后可用</font>" +
                "<font color='#EB4503'>3个</font>" +
                "<font color='#885924'>果子兑换微信红包</font><br></br>"
        str += "<font color='#C28640'>4.</font>" +
                "<font color='#885924'>完成</font>" +
                "<font color='#EB4503'>10日</font>" +
                "<font color='#885924'>打卡后可用</font>" +
                "<font color='#EB4503'>10个</font>" +
                "<font color='#885924'>果子兑换微信红包</font>"
        val textView = findViewById<TextView>(R.id.tv_rule)
        // Html.fromHtml turns the font tags' color attributes into colored text spans.
        textView.setText(Html.fromHtml(str))

        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
    }
}
