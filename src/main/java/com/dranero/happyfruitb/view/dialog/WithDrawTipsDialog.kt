/*
 * Explains the invite-friends withdrawal rule from a ClockInfoVo.ClockIsFriend and offers three
 * exits: invite friends, close, or take the underlined direct withdrawal. Each exit calls one
 * ClickTixian method before dismissing. The direct-withdrawal link appears only when info.money is
 * above zero.
 */
package com.dranero.happyfruitb.view.dialog

import android.app.Dialog
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.dranero.happyfruitb.R
import com.dranero.happyfruitb.ui.clock.ClockInfoVo
import com.dranero.happyfruitb.ui.invite.InviteActivity
import kotlinx.android.synthetic.main.dialog_with_draw_tips.*
import java.math.BigDecimal

class WithDrawTipsDialog(
    val activity: FragmentActivity,
    val info: ClockInfoVo.ClockIsFriend,
    val tixianCallback: ClickTixian
) : Dialog(activity, R.style.CustomDialog) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_with_draw_tips)
        window?.setDimAmount(0.9f)
        setCanceledOnTouchOutside(false)
        // Progress reads jd over x, so jd 2 and x 5 give 2/5 after the label.
        tv_with_draw_jd.text = "当前进度：${info.jd}/${info.x}"
        // Assigning flags replaces every existing paint flag, including anti-aliasing, which is
        // why the next line turns it back on.
        tv_with_draw_tixian.paint.flags = Paint.UNDERLINE_TEXT_FLAG; //下划线
        tv_with_draw_tixian.paint.isAntiAlias = true//抗锯齿
        // info.money must parse as a decimal or BigDecimal throws NumberFormatException. "0" or
        // "-1" hide the direct link, while "1.5" shows it and adds 1.5元 to the top text.
        if (BigDecimal(info.money).toDouble() <= 0) {
            tv_with_draw_top_text.text = "邀请${info.x}个有效好友可提现${info.y}元"
            tv_with_draw_tixian.visibility = View.GONE
        } else {
            tv_with_draw_top_text.text =
                "邀请${info.x}个有效好友可提现${info.y}元，直接提现仅可提现${info.money}元"
            tv_with_draw_tixian.visibility = View.VISIBLE
        }

        // Closes like the close icon (the caller may take taps again) and opens the invite page.
        iv_with_draw_in_friends.setOnClickListener {
            tixianCallback.clickDismiss()
            dismiss()
            activity.startActivity(Intent(activity, InviteActivity::class.java))
        }
        iv_dialog_close.setOnClickListener {
            tixianCallback.clickDismiss()
            dismiss()
        }
        // This path reports clickTixian alone, never clickDismiss, so the caller can tell a
        // direct-withdrawal request from a close.
        tv_with_draw_tixian.setOnClickListener {
            tixianCallback.clickTixian()
            dismiss()
        }
    }

    /**
     * clickDismiss covers the invite and close exits, and clickTixian covers only the underlined
     * direct-withdrawal link.
     */
    interface ClickTixian {
        fun clickDismiss()
        fun clickTixian()
    }
}
