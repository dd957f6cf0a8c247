/*
 * Shows num in a dialog whose button calls CocosManager.refreshUserInfo(4) and then dismisses.
 * Taps outside the dialog do not close it, but the back key still does, because the dialog stays
 * cancelable.
 */
package com.dranero.happyfruitb.view.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.dranero.happyfruitb.R
import com.dranero.happyfruitb.manager.CocosManager

class HongbaoNoAdDialog(context: Context, val num: String) :
    Dialog(context, R.style.CustomDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_hongbao_noad)
        setCanceledOnTouchOutside(false)
        findViewById<TextView>(R.id.iv_kxsx_btn).setOnClickListener {
            CocosManager.refreshUserInfo(4)
            dismiss()
        }
        findViewById<TextView>(R.id.tv_nums).text = num
    }
}
