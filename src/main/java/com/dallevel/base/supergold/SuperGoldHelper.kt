/*
 * Drives a reward flow in which the user installs and opens an app, then claims gold.
 * ifShowSuperGold asks the server whether to offer the flow, stores the answer in superInfo and
 * shows the first dialog. onResume runs on each return to the host activity and moves the shared
 * flags forward. On the first return it offers install or open, on a later one it claims the
 * reward through getReward. clearTask resets the flags, and showFlyVideoToast is a separate toast
 * helper.
 */
package com.dallevel.base.supergold

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.dallevel.base.supergold.dialog.SuperGoldDialog
import com.dallevel.shanhu.R
import com.dranero.adcommon.utils.AnimUtils
import com.dranero.happyfruitb.ad.cvr.CvrFileUtils
import com.dranero.happyfruitb.ad.supergold.vo.SuperGoldInfo
import com.dranero.happyfruitb.manager.CocosManager
import com.zendera.module_base.retrofit.RetrofitRequest
import com.zendera.module_base.retrofit.Subscriber
import com.zendera.module_base.utils.AppUtils
import com.zendera.module_base.utils.LocationUtil
import com.zendera.module_base.utils.LogUtils
import com.zendera.module_base.utils.ToastUtils
import java.io.File

/**
 * 超级红包工人
 */
object SuperGoldHelper {
    /**
     * Set only by ifShowSuperGold; while it is null, onResume and getReward build no dialog, so
     * their show calls do nothing.
     */
    var superInfo: SuperGoldInfo? = null
    /**
     * Set once the target app has been launched; the next onResume then requests the reward
     * instead of showing a task dialog.
     */
    var isOpened: Boolean = false
    var isBeginning: Boolean = false
    var isInstalling: Boolean = false
    var platform: String? = null
    var filePath: String? = null

    /**
     * The most recent dialog; onResume checks it so a second dialog is not stacked over one that
     * is still showing.
     */
    var superGoldDialog: SuperGoldDialog? = null

    //是否出超级红包弹窗
    fun ifShowSuperGold(
        activity: Activity,
        content: String,
        shouldTodo: (Boolean) -> Unit,
        goto: () -> Unit
    ) {
        // Latitude and longitude are each added only when the location map has a non-null value,
        // so the request may carry neither, one or both.
        val params = HashMap<String, Any>()
        val location = LocationUtil.getInstance(activity).location
        location?.let {
            val longitude = it["longitude"]
            val latitude = it["latitude"]
            latitude?.let { params["latitude"] = it }
            longitude?.let { params["longitude"] = it }
        }
        RetrofitRequest.sendPostRequest(
            "/super/gold/windowIsShow",
            params,
            object : Subscriber<SuperGoldInfo?>() {
                override fun onResult(result: SuperGoldInfo?) {
                    // A null result or any onoff value other than "on" declines the flow and
                    // reports false to the caller.
                    if (result == null) {
                        shouldTodo(false)
                        return
                    }
                    if (result.onoff != "on") {
                        shouldTodo(false)
                        return
                    }
                    superInfo = result
                    // Type 0 is the opening dialog: its second action clears the task and its
                    // third runs the caller's goto.
                    superGoldDialog = SuperGoldDialog(
                        activity,
                        superInfo!!,
                        content,
                        {

                        },
                        {
                            clearTask()
                        },
                        {
                            goto()
                        },
                        0
                    )
                    superGoldDialog?.show()
                }

                override fun onAfterFailure(resultCode: Int, msg: String?) {
                    super.onAfterFailure(resultCode, msg)
                    shouldTodo(false)
                }

            })
    }


    /**
     * With isBeginning set, an uninstalled APK gives a type 1 dialog whose action installs it and
     * sets isInstalling. On the next resume the APK is installed, giving type 2, whose action
     * opens the app and sets isOpened. The resume after that goes to getReward.
     */
    fun onResume(activity: FragmentActivity) {
        if (superGoldDialog != null && superGoldDialog!!.isShowing) {
            return
        }
        if (isOpened) {
            getReward(activity)
            return
        }
        // These flags, platform and filePath are set outside this object; if either string is
        // missing, the state is kept and nothing is shown.
        if (isBeginning || isInstalling) {
            if (platform.isNullOrEmpty()) {
                return
            }
            if (filePath.isNullOrEmpty()) {
                return
            }
            val file = File(filePath)
            // If the downloaded file is gone, the task is cleared rather than left pending.
            if (file.exists()) {
                val apkInfo = CvrFileUtils.getApkInfoByFile(activity, file)
                if (apkInfo == null) {
                    return
                }
                val isInstalled = apkInfo.isInstalled
                val type: Int = if (isInstalled) {
                    2
                } else {
                    1
                }
                // Back from the installer while the package is still not installed: the task is
                // dropped.
                if (isInstalling&&!isInstalled){
                    clearTask()
                    return
                }
                LogUtils.d("SuperGoldOnResume->","SuperGoldTaskDialog")
                superGoldDialog = superInfo?.let {
                    SuperGoldDialog(
                        activity,
                        it,
                        "",
                        {
                            if (isInstalled) {
                                CvrFileUtils.openApp(
                                    activity,
                                    apkInfo.apkPackageName
                                )
                                isOpened = true
                                ToastUtils.showCenterToastShort("试玩5秒可领取奖励")
                            } else {
                                CvrFileUtils.installApk(activity, apkInfo.apkPath)
                                isInstalling = true
                            }
                        },
                        {
                            clearTask()
                        },
                        {

                        },
                        type
                    )
                }
                superGoldDialog?.show()
            } else {
                clearTask()
            }
        }
    }

    /**
     * The advertiser field is omitted when platform is null, set to 2 for the one named platform
     * value, and set to 1 for any other value.
     */
    private fun getReward(activity: FragmentActivity) {
        val params = HashMap<String, Any>()
        when (platform) {
            null -> {
            }
            "youliangbao" -> {
                params["advertiser"] = 2
            }
            else -> {
                params["advertiser"] = 1
            }
        }

        RetrofitRequest.sendPostRequest(
            "/super/gold/awardGoldPlus",
            params,
            object : Subscriber<String?>() {
                override fun onResult(result: String?) {
                    if (result == null) {
                        return
                    }
                    // Flags are reset before the success dialog, so later resumes do not claim
                    // again; on failure they stay set and the next onResume repeats the request.
                    clearTask()
                    CocosManager.refreshUserInfo(4)
                    CocosManager.updateCashProgress()
                    // Type 3 is the reward-result dialog; all its actions are empty.
                    superGoldDialog = superInfo?.let {
                        SuperGoldDialog(
                            activity,
                            it,
                            "",
                            {

                            },
                            {

                            },
                            {

                            },
                            3
                        )
                    }

                    superGoldDialog?.show()
                }

                override fun onAfterFailure(resultCode: Int, msg: String?) {
                    super.onAfterFailure(resultCode, msg)
                    ToastUtils.show(msg)
                }

            })
    }

    fun showFlyVideoToast(
        context: Context?, titleStr: String?,
        descStr: String?
    ) {
        // A null context shows nothing.
        if (context == null) {
            return
        }
        try {
            val customContentViewHtml: View = LayoutInflater.from(context).inflate(
                R.layout.toast_custom_html_video_ad, null
            )
            val tvHint1 = customContentViewHtml.findViewById<TextView>(R.id.tv_hint1)
            val tvHint2 = customContentViewHtml.findViewById<TextView>(R.id.tv_hint2)
            // With no title, the first line is hidden and the second grows to 22sp to fill the
            // toast. With no description, the second line is hidden.
            if (!TextUtils.isEmpty(titleStr)) {
                tvHint1.text = titleStr
            } else {
                tvHint1.visibility = View.GONE
                tvHint2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f)
            }
            if (!TextUtils.isEmpty(descStr)) {
                tvHint2.text = descStr
            } else {
                tvHint2.visibility = View.GONE
            }
            // Scales the second line up to 1.2 and back to 1 so it pulses once.
            AnimUtils.scaleAnim(tvHint2, 400, 1f, 1.2f, 1f)
            val toast = Toast.makeText(context.applicationContext, "", Toast.LENGTH_LONG)
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.setView(customContentViewHtml)
            // With app notifications enabled the toast is shown directly; otherwise it is passed
            // to ToastUtils.showSystemToast.
            if (AppUtils.isNotificationEnabled(context)) {
                toast.show()
            } else {
                ToastUtils.showSystemToast(toast)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * superInfo and superGoldDialog are kept; only the task progress is reset.
     */
    fun clearTask() {
        isOpened = false
        isBeginning = false
        isInstalling = false
        platform = null
        filePath = null
    }

}
