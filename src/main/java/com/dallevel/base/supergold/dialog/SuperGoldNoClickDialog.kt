/*
 * Shows a notice in the same dialog_super_gold layout, opened by SuperGoldDialog when an ad closes
 * without a click. Only the single red-packet button is visible, with the goto image, and both it
 * and the close icon only dismiss.
 */
package com.dallevel.base.supergold.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.dranero.happyfruitb.R

class SuperGoldNoClickDialog(val activity: Activity) : Dialog(activity, R.style.CustomDialog) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_super_gold)
        setCanceledOnTouchOutside(false)
        findViewById<TextView>(R.id.tv_sign_in).text = "未点击视频无法获得超级红包"
        findViewById<ImageView>(R.id.iv_super_redpacket_btn)
            .setImageResource(R.mipmap.super_redpacket_btn_goto)
        findViewById<RelativeLayout>(R.id.rl_super_gold_button).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_super_redpacket_btn).visibility = View.VISIBLE
        // No callback is invoked here; neither tap reports back to the caller or logs an event.
        findViewById<ImageView>(R.id.iv_super_redpacket_btn).setOnClickListener {
            dismiss()
        }
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
    }
}
