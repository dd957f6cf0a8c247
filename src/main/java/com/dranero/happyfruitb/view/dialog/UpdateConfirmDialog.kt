/*
 * The buttons are declared in the constructor with empty handlers so that AlertDialog creates
 * them, and onCreate takes them over once they exist. forced is computed once from
 * updateVo.forceUpdate and decides the message, the cancelability and the cancel button.
 */
package com.dranero.happyfruitb.view.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import com.dranero.happyfruitb.vo.UpdateVo

/**
 * Offers a new version. The update button only tells the listener, which closes the dialog when
 * it sees fit. Cancel closes it, except for a forced update, which cannot be cancelled: then the
 * listener hears doCancel and the dialog stays.
 */
class UpdateConfirmDialog(activity: Activity, private val updateVo: UpdateVo) : AlertDialog(activity) {

    private var listener: OnUpdateClickListener? = null
    private val forced = updateVo.forceUpdate != 0

    init {
        setTitle("发现新版本")
        setMessage(if (forced) "当前版本已不可用，请更新到最新版本" else "有新版本可以更新，是否现在更新？")
        // A forced update also disables the back key and outside touch, so only the listener can
        // end the dialog.
        setCancelable(!forced)
        setButton(DialogInterface.BUTTON_POSITIVE, "立即更新") { _, _ -> }
        setButton(DialogInterface.BUTTON_NEGATIVE, "暂不更新") { _, _ -> }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // getButton returns the buttons only after super.onCreate has built the layout, so the
        // handlers are set here and not in init.
        super.onCreate(savedInstanceState)
        // Replaces the buttons' own closing with the rules above.
        getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener { listener?.doUpdate(updateVo) }
        getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener {
            // doCancel receives the raw nonzero forceUpdate value, not a boolean.
            if (forced) listener?.doCancel(updateVo.forceUpdate) else dismiss()
        }
    }

    fun setOnUpdateClickListener(listener: OnUpdateClickListener) {
        this.listener = listener
    }

    interface OnUpdateClickListener {
        fun doUpdate(updateVo: UpdateVo?)
        fun doCancel(forceUpdate: Int)
    }
}
