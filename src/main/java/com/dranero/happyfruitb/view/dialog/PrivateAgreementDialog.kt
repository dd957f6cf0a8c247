/*
 * Asks the user to accept the user and privacy agreements, and opens either document in
 * CommonWebViewActivity when its link is tapped. The agree and decline buttons do not dismiss the
 * dialog; they only report the choice through UserAgreementclick, so the caller decides whether to
 * close it, go on or exit. Touches outside the dialog do not close it.
 */
package com.dranero.happyfruitb.view.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.dranero.happyfruitb.R
import com.zendera.module_base.config.BaseConstants
import com.zendera.module_base.ui.CommonWebViewActivity
import kotlinx.android.synthetic.main.dialog_private_agreement.*

class PrivateAgreementDialog(val activity: FragmentActivity, val userAgreementclick: UserAgreementclick) : Dialog(activity, R.style.CustomDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_private_agreement)
        val window = window
        if (window != null) {
            window.setDimAmount(0.3f)
        }
        setCanceledOnTouchOutside(false)
        private_agreement.setOnClickListener {
            CommonWebViewActivity.open(context, BaseConstants.USER_PRIVACY, "隐私协议")
        }

        user_agreement.setOnClickListener {
            CommonWebViewActivity.open(context, BaseConstants.USER_AGREEMENT, "用户协议")
        }

        iv_agree.setOnClickListener {
            userAgreementclick.clickAgree()
        }

        tv_not_agree.setOnClickListener {
            userAgreementclick.clickNotAgree()
        }
    }

    interface UserAgreementclick {
        fun clickAgree()
        fun clickNotAgree()
    }

}
