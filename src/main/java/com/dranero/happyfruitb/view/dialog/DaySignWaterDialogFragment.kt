/*
 * Hosts a WaterDayDialog inside a DialogFragment. One second after each resume, it fetches the
 * daily task list, passes the list to the dialog, and shows a reward dialog for the first sign
 * entry whose status is 0. The fetch is scheduled in onResume, so every return to the foreground
 * fetches again and may show another reward dialog.
 */
package com.dranero.happyfruitb.view.dialog

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.DialogFragment
import com.dranero.happyfruitb.view.reward.AdDialogFragment
import com.dranero.happyfruitb.vo.WaterDayTaskVo
import com.zendera.module_base.BusManager
import com.zendera.module_base.base.BaseActivity
import com.zendera.module_base.retrofit.RetrofitRequest
import com.zendera.module_base.retrofit.Subscriber
import com.zendera.module_base.utils.ToastUtils

class DaySignWaterDialogFragment : DialogFragment() {

    /**
     * Built once, on first use from onCreateDialog; the host activity must be a BaseActivity, or
     * the cast throws.
     */
    private val waterDayDialog by lazy {
        WaterDayDialog(
            activity as BaseActivity,
            null
        )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return waterDayDialog
    }

    override fun onResume() {
        super.onResume()
        Handler(Looper.getMainLooper()).postDelayed({
            getData()
        }, 1000)
    }

    fun getData() {
        RetrofitRequest.sendGetRequest(
            "/guoyuan/daily/task/list", null, object : Subscriber<WaterDayTaskVo>() {
                override fun onResult(t: WaterDayTaskVo?) {
                    t?.let {
                        // The dialog is updated with the data before any reward is checked, so it
                        // shows the new list even when no entry has status 0.
                        waterDayDialog.update(it)
                        it.signList?.forEach { bean ->
                            if (bean.status == 0) {
                                activity?.let {
                                    if (!it.isFinishing) {
                                        AdDialogFragment().showNormalRewardDialog(
                                            it,
                                            bean.reward.toString()
                                        )
                                        BusManager.refreshGame()
                                    }
                                }
                                // This return leaves the outer t?.let lambda, which ends the
                                // forEach. For statuses [1, 0, 0], only the second entry is acted
                                // on, even if the activity is finishing and no dialog appears.
                                return@let
                            }
                        }
                    }
                }

                // On failure the WaterDayDialog keeps whatever it showed before.
                override fun onAfterFailure(resultCode: Int, msg: String?) {
                    ToastUtils.show(msg)
                }
            }
        )
    }

}
