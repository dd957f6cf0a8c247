/*
 * Shows a dialog offering a gold reward for a task: it fills in the title and a "+gold" amount,
 * labels the action button according to isInstalled, and reports both the dialog's appearance and
 * each button tap to BuryingPointConstantUtils. The button label is set first and then read back
 * as the itemId of every event, so the logged events record which label the user saw. The close
 * view calls onCancel and the action button calls onClick, and both dismiss the dialog.
 */
package com.dallevel.base.supergold.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.dallevel.buryingpoint.bean.BuryPointForViewShow
import com.dallevel.buryingpoint.bean.BusyPointForClickVo
import com.dranero.happyfruitb.R
import com.zendera.module_base.burypoint.BuryingPointConstantUtils
import com.zendera.module_base.burypoint.BusyPointButtonViewQuery

class SuperGoldTaskDialog(context: Context
                          , val gold: Int
                          , val title: String?
                          , val isInstalled: Boolean
                          , val onClick: () -> Unit
                          , val onCancel: () -> Unit
) : Dialog(context, R.style.CustomDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_super_gold_task)

        // Touching outside does not dismiss, so the close view and the action button are the
        // on-screen ways to leave the dialog.
        setCanceledOnTouchOutside(false)
        findViewById<RelativeLayout>(R.id.rl_close).setOnClickListener {
            dismiss()
            onCancel.invoke()
            val vo = BusyPointForClickVo.createBusyPointForClickVo(BusyPointButtonViewQuery.SuperGold.BUTTON_SUPER_TASK_CANCEL, this.javaClass)
            vo.itemId = findViewById<TextView>(R.id.tv_btn_task).text.toString()
            BuryingPointConstantUtils.buttonClick(context,vo)
        }

        findViewById<TextView>(R.id.tv_sign_in).text = title

        // For example, gold 50 shows as "+50".
        findViewById<TextView>(R.id.tv_gold).text = String.format("+%s", gold)
        if(isInstalled){
            findViewById<TextView>(R.id.tv_btn_task).text = "立即试玩"
        }else{
            findViewById<TextView>(R.id.tv_btn_task).text = "立即安装"
        }
        // This must run after the label is chosen above, because itemId is read back from that
        // TextView.
        val busyPointForViewShow  = BuryPointForViewShow.createBusyPointForViewShow(BusyPointButtonViewQuery.SuperGold.DIALOG_SUPER_TASK, this.javaClass);
        busyPointForViewShow.itemId = findViewById<TextView>(R.id.tv_btn_task).text.toString()
        BuryingPointConstantUtils.viewShow(context,busyPointForViewShow)
        findViewById<LinearLayout>(R.id.ll_btn_task).setOnClickListener {
            onClick.invoke()
            val vo =  BusyPointForClickVo.createBusyPointForClickVo(BusyPointButtonViewQuery.SuperGold.BUTTON_SUPER_TASK_BTN, this.javaClass)
            vo.itemId =  findViewById<TextView>(R.id.tv_btn_task).text.toString()
            BuryingPointConstantUtils.buttonClick(context,vo)
            dismiss()
        }
    }
}
