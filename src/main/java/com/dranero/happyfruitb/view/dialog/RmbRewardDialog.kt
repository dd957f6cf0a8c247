/*
 * Builds a fixed congratulation dialog; the message is the rmb text followed by a fixed suffix,
 * and the caller decides whether a touch outside closes it.
 */
package com.dranero.happyfruitb.view.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface

/**
 * Tells the user that rmb yuan have been paid out to WeChat.
 */
class RmbRewardDialog(activity: Activity, rmb: String, cancelOnTouchOutside: Boolean) : AlertDialog(activity) {
    init {
        setTitle("恭喜获得")
        setMessage(rmb + "元已到账微信")
        setCanceledOnTouchOutside(cancelOnTouchOutside)
        setButton(DialogInterface.BUTTON_POSITIVE, "好的") { _, _ -> }
    }
}
