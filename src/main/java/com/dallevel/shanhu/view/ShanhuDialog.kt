/*
 * Dialog that shows one loaded ad with its icon, title and description, plus the reward text
 * passed in, filling the screen over a dimmed background. It raises ShanHuShowUtil.isShowing when
 * created. On dismiss it lowers the flag and clears the shared dialog reference. It also records a
 * view-show event each time its content is built in onCreate.
 */
package com.dallevel.shanhu.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dallevel.buryingpoint.bean.BuryPointForViewShow
import com.dallevel.shanhu.R
import com.zendera.module_base.burypoint.BuryingPointConstantUtils
import com.zendera.module_base.burypoint.BusyPointButtonViewQuery
import com.zendera.module_base.utils.glide.GlideLoadUtils
import com.tz.sdk.coral.ad.CoralAD
import com.tz.sdk.core.ui.ADContainer

class ShanhuDialog(context: Context,val coralAd: CoralAD,var shanhuReward:String) : Dialog(context, R.style.CustomDialog) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_shanhu)
        // onCreate runs when show() is first called, so the flag goes up only when the dialog is
        // actually displayed.
        ShanHuShowUtil.isShowing = true
        val window = window
        if (window != null) {
            val params = window.attributes
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
            window.attributes = params
            // Dims the content behind the dialog to 40 percent.
            window.setDimAmount(0.4f)
        }
        //关闭按钮
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
        GlideLoadUtils.getInstance().glideLoadAll(context,coralAd.icon,findViewById<ImageView>(R.id.iv_app_icon))
        findViewById<TextView>(R.id.tv_app_describe).text = coralAd.title
        findViewById<TextView>(R.id.tv_app_sub).text = coralAd.description
        findViewById<TextView>(R.id.tv_reward_num).text = shanhuReward
        // The container is bound to the ad. A tap on it also closes the dialog through the
        // overridden dismiss.
        findViewById<ADContainer>(R.id.adContainer).setAdModel(coralAd)
        findViewById<ADContainer>(R.id.adContainer).setOnClickListener {
            dismiss()
        }
        val viewShowVo: BuryPointForViewShow = BuryPointForViewShow.createBusyPointForViewShow(
                BusyPointButtonViewQuery.Zhuan.DIALOG_SHANHU, javaClass);
        BuryingPointConstantUtils.viewShow(context,viewShowVo);

    }
    /**
     * Every close path runs through here: the close button, a container tap, and an ad click. This
     * resets the flag so the window can be requested again, and lets go of this dialog.
     */
    override fun dismiss() {
        super.dismiss()
        ShanHuShowUtil.isShowing = false
        ShanHuShowUtil.shanHuDialog = null
    }
}
