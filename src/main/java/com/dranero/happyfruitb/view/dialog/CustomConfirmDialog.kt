/*
 * Builds its message and two buttons in the constructor and forwards each click to whatever
 * listener is set; AlertDialog closes itself after either button's handler runs.
 */
package com.dranero.happyfruitb.view.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface

/**
 * A question with a confirm and a cancel button; each button closes it and tells the listener.
 */
class CustomConfirmDialog(activity: Activity, msg: String, confirm: String, cancel: String) : AlertDialog(activity) {

    /**
     * Stays null until setClickListener is called; clicks before that still close the dialog but
     * tell no one.
     */
    private var clickListener: ClickListenerInterface? = null

    init {
        setMessage(msg)
        setButton(DialogInterface.BUTTON_POSITIVE, confirm) { _, _ -> clickListener?.doConfirm() }
        setButton(DialogInterface.BUTTON_NEGATIVE, cancel) { _, _ -> clickListener?.doCancel() }
    }

    fun setClickListener(clickListener: ClickListenerInterface) {
        this.clickListener = clickListener
    }

    interface ClickListenerInterface {
        fun doConfirm()
        fun doCancel()
    }
}
