/*
 * Runs the user settings screen: it links the agreement and privacy pages, copies the group id,
 * toggles notifications, checks for updates and logs out. An update check goes from getNewVersion
 * to PersonalNet.checkUpdate, and then to an UpdateConfirmDialog whose buttons call back into
 * doUpdate or doCancel. Logout either opens the login screen straight away or goes through a
 * cached confirm dialog to callLogout. On success, callLogout saves the returned user, removes
 * WeChat auth, opens login and finishes every tracked activity. A logo-tap counter, hitCount,
 * decides when a hidden info panel appears.
 */
package com.dranero.happyfruitb.ui.mine

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.FragmentActivity

import com.bytedance.applog.AppLog
import com.bytedance.hume.readapk.HumeSDK
import com.dallevel.buryingpoint.BuryingPointManager
import com.dranero.happyfruitb.GameApplication
import com.dranero.happyfruitb.R
import com.dranero.happyfruitb.notify.NotifycationUtil
import com.dranero.happyfruitb.service.DownloadService
import com.dranero.happyfruitb.ui.login.LoginWxActivity
import com.dranero.happyfruitb.view.dialog.CustomConfirmDialog
import com.dranero.happyfruitb.view.dialog.UpdateConfirmDialog
import com.dranero.happyfruitb.vo.UpdateVo
import com.zendera.module_base.BusManager
import com.zendera.module_base.SdkAccount
import com.zendera.module_base.base.BaseActivity
import com.zendera.module_base.burypoint.BuryingPointConstantUtils
import com.zendera.module_base.manager.AppPageManager
import com.zendera.module_base.manager.user.UserManager
import com.zendera.module_base.manager.user.UserVo
import com.zendera.module_base.retrofit.Subscriber
import com.zendera.module_base.ui.CommonWebViewActivity
import com.zendera.module_base.utils.DeviceUtils
import com.zendera.module_base.utils.ToastUtils
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

import org.json.JSONException

/**
 * Implements OnUpdateClickListener so that the update dialog created in getNewVersion can report
 * the user's choice to doUpdate or doCancel.
 */
class UserSettingActivity : BaseActivity(), UpdateConfirmDialog.OnUpdateClickListener {

    /**
     * Assigned only when the server reports a newer version code, and dismissed by doUpdate for
     * non-forced updates.
     */
    var upDialog: UpdateConfirmDialog? = null
    /**
     * Counts logo taps while the info panel is hidden, and is reset to 0 each time the panel is
     * shown.
     */
    private var hitCount = 0

    /**
     * The layout must be set before initListener, because every listener is attached through
     * findViewById.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_setting)
        initNormalTitleBar()
        initListener()
        loadData()
    }


    override fun initListener() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener({ view ->
            finish()
        })

        findViewById<RelativeLayout>(R.id.rl_contact_us).setOnClickListener({ view->
            copyQQ()
        })

        findViewById<TextView>(R.id.tv_clear).setOnClickListener({ view ->
            ToastUtils.show("清除成功")
        })

        // The same version name is written into both the settings panel and the about panel.
        findViewById<TextView>(R.id.tv_version_setting).text = DeviceUtils.getCurrentVersionName(application)
        findViewById<TextView>(R.id.tv_about_version).text = DeviceUtils.getCurrentVersionName(application)
        //用户协议
        findViewById<TextView>(R.id.tv_user_agreement_setting).setOnClickListener({ view ->
            val userAgreement = UserManager.getUserAgreement()
            if (userAgreement!=null) {
                CommonWebViewActivity.open(this, userAgreement,"用户协议")
            }
        })
        //用户协议
        findViewById<TextView>(R.id.about_user_agreement).setOnClickListener({ view ->
            val userAgreement = UserManager.getUserAgreement()
            if (userAgreement!=null) {
                CommonWebViewActivity.open(this, userAgreement,"用户协议")
            }
        })
        //隐私策略
        findViewById<TextView>(R.id.tv_user_privacy_setting).setOnClickListener({ view ->
            val userPrivacy = UserManager.getUserPrivacy()
            if (userPrivacy!=null) {
                CommonWebViewActivity.open(this, userPrivacy,"隐私政策")
            }
        })
        //隐私策略
        findViewById<TextView>(R.id.about_user_privacy).setOnClickListener({ view ->
            val userPrivacy = UserManager.getUserPrivacy()
            if (userPrivacy!=null) {
                CommonWebViewActivity.open(this, userPrivacy,"隐私政策")
            }
        })

        findViewById<TextView>(R.id.tv_qq_group).text=String.format("官网QQ群:%s",SdkAccount.QQ_GROUP)

        //退出登录
        findViewById<TextView>(R.id.tv_login_out_setting).setOnClickListener(
            {logout()}
        )

        findViewById<RelativeLayout>(R.id.rl_update_setting).setOnClickListener {
            getNewVersion()
        }
        // This shows the about panel by hiding the settings panel, and no handler in this class
        // switches them back.
        findViewById<TextView>(R.id.tv_user_about_setting).setOnClickListener {
            findViewById<RelativeLayout>(R.id.about_layout).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.setting_layout).visibility = View.GONE
        }

        /*设置通知*/
        var notifyUtil = NotifycationUtil(GameApplication.getApplication())
        // The switch state is set before the listener is attached, so the initial value does not
        // trigger switchNotify.
        findViewById<SwitchCompat>(R.id.setting_notify).isChecked = notifyUtil.isNotifyOpen()
        findViewById<SwitchCompat>(R.id.setting_notify).setOnCheckedChangeListener { compoundButton, isChecked ->
            notifyUtil.switchNotify(isChecked)
        }
        //显示信息窗口
        findViewById<ImageView>(R.id.iv_logo).setOnClickListener {
            // With hitCount starting at 0, taps 1 to 10 hide the panel and raise the count to 10.
            // Tap 11 shows the panel and resets the count to 0, and the following tap hides it
            // again, so the upper bound of 15 is never reached.
            if (hitCount >= 10 && hitCount < 15) {
                //显示窗口
                findViewById<TextView>(R.id.setting_info_print).visibility = View.VISIBLE
                hitCount = 0
                try {
                    // If building this text throws JSONException, the panel stays visible with
                    // whatever text it held before.
                    findViewById<TextView>(R.id.setting_info_print).text = BuryingPointManager.getInstance().commonInfo.toString()+"\nHumeChannel="+HumeSDK.getChannel(this)

                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            } else {
                findViewById<TextView>(R.id.setting_info_print).visibility = View.GONE
                hitCount++
            }
        }

    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun loadData() {

    }

    /**
     * Replaces the clipboard text with the same group id that is shown in tv_qq_group.
     */
    fun copyQQ(){
        val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cm.text = SdkAccount.QQ_GROUP
        ToastUtils.show("复制成功")
    }

    private fun logout() {

        // The !! throws if no user info is stored. A negative if_first_time skips both the server
        // call and the confirm dialog, and opens login for a result after destroying the game.
        if (UserManager.getUserInfo()!!.if_first_time<0){
            BusManager.destoryGame()
            var intent = Intent(this, LoginWxActivity::class.java)
            startActivityForResult(intent,0)
        }else{
            showLogoutDialog()
        }


    }

    /**
     * The loading dialog shown here is dismissed in both the result callback and the failure
     * callback.
     */
    private fun getNewVersion() {
        showLoadDialog("", true)
        PersonalNet.checkUpdate(applicationContext, object : Subscriber<UpdateVo>() {
            override fun onResult(updateVo: UpdateVo?) {
                dismissLoadDialog()
                if (updateVo == null) {
                    return
                }
                // For example, a server versionCode of 12 against an installed code of 11 opens
                // the dialog, while 11 or lower shows the up-to-date toast.
                if (updateVo.versionCode > DeviceUtils.getCurrentVersionCode(applicationContext)) {//有版本更新
                    upDialog = UpdateConfirmDialog(this@UserSettingActivity, updateVo)
                    upDialog?.show()
                    upDialog?.setOnUpdateClickListener(this@UserSettingActivity)
                } else {
                    ToastUtils.show("已是最新版本！")
                }
            }

            override fun onAfterFailure(resultCode: Int, msg: String?) {
                dismissLoadDialog()
                // A resultCode of 0 is treated as meaning no update is available, and any other
                // failure only closes the loading dialog.
                if (resultCode == 0) {
                    ToastUtils.show("已是最新版本！")
                }
            }
        })
    }
    



    /**
     * Created once on first use and reused after that. A dialog supplied through setLogoutDialog
     * is shown without the click listener being attached.
     */
    private var logoutDialog: CustomConfirmDialog? = null

    fun getLogoutDialog(): CustomConfirmDialog? {
        return logoutDialog
    }

    fun setLogoutDialog(logoutDialog: CustomConfirmDialog?) {
        this.logoutDialog = logoutDialog
    }

    private fun showLogoutDialog() {
        try {
            if (logoutDialog == null) {
                logoutDialog = CustomConfirmDialog(this, "是否退出登录？", "确定", "取消")
                logoutDialog?.setClickListener(object : CustomConfirmDialog.ClickListenerInterface {
                    override fun doConfirm() {
                        callLogout()
                    }

                    override fun doCancel() {
                        hideLogoutDialog()
                    }
                })
            }
            logoutDialog?.show()

        } catch (e: Exception) {
            e.printStackTrace()

        }

    }

    /**
     * The success path shows a toast, resets the AppLog unique id, reports the logout event, saves
     * the returned user and removes WeChat authorisation. It then starts login in a new task
     * before finishing all activities, so a screen remains open.
     */
    private fun callLogout() {
        PersonalNet.logout(object : Subscriber<UserVo>() {
            override fun onResult(t: UserVo?) {
                ToastUtils.show("退出成功！")
                AppLog.setUserUniqueID("")
                BuryingPointConstantUtils.userLogoutEvent()
                setResult(Activity.RESULT_OK)
                hideLogoutDialog()
                UserManager.saveUserInfo(t)
                //微信退出登录
                UMShareAPI.get(GameApplication.getApplication()).deleteOauth(this@UserSettingActivity, SHARE_MEDIA.WEIXIN,null)
                val intent = Intent(this@UserSettingActivity, LoginWxActivity::class.java)
                intent.flags=Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
                AppPageManager.getInstance().finishAllActivity()
            }

            // Runs after the result or a failure, so the confirm dialog is also hidden when the
            // logout request fails.
            override fun onComplete() {
                super.onComplete()
                hideLogoutDialog()
            }
        })
    }

    private fun hideLogoutDialog() {
        try {
            // Skips the dismiss call once the activity is finishing.
            if (isFinishing){
                return
            }
            logoutDialog?.dismiss()

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Tries to download through DownloadService with the URL and the forceUpdate flag. If starting
     * the service throws, it opens the download URL with ACTION_VIEW instead.
     */
    override fun doUpdate(updateVo: UpdateVo?) {
        try {
            val updateIntent = Intent(applicationContext, DownloadService::class.java)
            updateIntent.putExtra("downloadUrl", updateVo!!.downloadUrl)
            updateIntent.putExtra("forceUpdate", updateVo.forceUpdate)
            startService(updateIntent)
        } catch (e: Exception) {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.data = Uri.parse(updateVo!!.downloadUrl)
            startActivity(intent)
        }

        // A forceUpdate of 0 closes the dialog. Any other value keeps the dialog open and shows a
        // long "downloading" toast.
        if (updateVo!!.forceUpdate == 0) {
            upDialog?.dismiss()
        } else {
            ToastUtils.showLong("新版本下载中...")
        }

    }

    /**
     * Only shows a toast, whatever the forceUpdate value is.
     */
    override fun doCancel(forceUpdate: Int) {
        ToastUtils.show("现有版本已不可用，请更新到最新版！")
    }
}
