/*
 * Shows a dimmed withdrawal notice that tapping outside cannot close. The rmb string goes into
 * both the amount label and the title, and the continue button closes the dialog and the host
 * activity.
 */
package com.dranero.happyfruitb.view.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.dranero.happyfruitb.R
import kotlinx.android.synthetic.main.dialog_with_draw.*

class WithDrawDialog(val activity: FragmentActivity, val rmb: String) :
    Dialog(activity, R.style.CustomDialog) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_with_draw)
        window?.setDimAmount(0.9f)
        setCanceledOnTouchOutside(false)
        // rmb is used exactly as given, so "5.00" shows as 5.00元. No number formatting happens
        // here.
        tv_rmb.text = String.format("%s元", rmb)
        overlay_title.text = String.format("%s元已到账微信", rmb)
        iv_close.setOnClickListener { dismiss() }
        btn_jixu.setOnClickListener {
            // The dialog is dismissed before finish so its window is not left attached to a
            // finishing activity.
            dismiss()
            activity.finish()
        }
    }
}
