/*
 * Text and buttons are fixed at construction from type, so type cannot change later; only the bind
 * button reaches the callback, and only if setCallBack was called first.
 */
package com.dranero.happyfruitb.view.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import com.zendera.module_base.listener.GameCallBack

/**
 * Shows why the server refused. Type 1 (WeChat not bound yet) also offers to bind WeChat, which
 * tells the callback 1.
 */
class LoginFailDialog(activity: Activity, msg: String?, type: Int = 0) : AlertDialog(activity) {

    private var callBack: GameCallBack? = null

    init {
        setTitle("提示")
        setMessage(msg)
        // Any type other than 1, including the default 0, gets only the single acknowledge button.
        if (type == 1) {
            setButton(DialogInterface.BUTTON_POSITIVE, "去绑定微信") { _, _ -> callBack?.callBack(1) }
            setButton(DialogInterface.BUTTON_NEGATIVE, "取消") { _, _ -> }
        } else {
            setButton(DialogInterface.BUTTON_POSITIVE, "我知道了") { _, _ -> }
        }
    }

    fun setCallBack(callBack: GameCallBack) {
        this.callBack = callBack
    }
}
