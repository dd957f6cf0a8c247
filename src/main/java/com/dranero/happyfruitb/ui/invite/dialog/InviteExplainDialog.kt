/*
 * Builds a fixed explanation dialog; its title and message are picked once, in the constructor,
 * from the type code, and its single button only closes it.
 */
package com.dranero.happyfruitb.ui.invite.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface

/**
 * Explains one kind of invite earnings: 0 the water commission, 1 what apprentices bring, 2 what
 * their apprentices bring.
 */
class InviteExplainDialog(type: Int, activity: Activity) : AlertDialog(activity) {
    init {
        // Any type other than 0 or 1, including 2 and negative values, falls to the last text.
        val (title, text) = when (type) {
            0 -> "赚水佣" to "徒弟和徒孙每次领取奖励，你都能获得额外的分成收益，每日自动计入余额。"
            1 -> "徒弟贡献" to "你直接邀请的好友是你的徒弟，徒弟领取奖励时，你可获得对应比例的分成。"
            else -> "徒孙贡献" to "徒弟邀请的好友是你的徒孙，徒孙领取奖励时，你也可获得对应比例的分成。"
        }
        setTitle(title)
        setMessage(text)
        // The empty handler still closes the dialog, because AlertDialog dismisses itself after a
        // button handler runs.
        setButton(DialogInterface.BUTTON_POSITIVE, "我知道了") { _, _ -> }
    }
}
