/*
 * Displays the rank rules layout in a dialog using the CustomDialog style.
 */
package com.dranero.happyfruitb.ui.rank

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.dranero.happyfruitb.R

class RankRuleDialog (context: Context) : Dialog(context, R.style.CustomDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_rank_rule)
        // The lookup must come after setContentView because iv_btn is part of that layout; tapping
        // it dismisses the dialog.
        findViewById<TextView>(R.id.iv_btn).setOnClickListener {
            dismiss()
        }
    }



}
