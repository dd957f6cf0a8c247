/*
 * Shows the signed-in user's profile screen, with the invite code, nickname, avatar, app version,
 * a native ad slot and entries for invites, help, agreements, music, settings, updates and logout.
 * onCreate sets the layout, wires every click handler in initListener and then fills the user
 * fields and the ad in loadData. Logout either opens the login screen at once or shows a confirm
 * dialog. Confirming sends the logout request, and on success it stores the returned user, deletes
 * the WeChat authorization, starts login in a new task and calls finishAllActivity. The update
 * check compares the server's version code with the installed one, and this activity receives the
 * update dialog's button clicks.
 */
package com.dranero.happyfruitb.ui.mine

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.request.RequestOptions
import com.bytedance.applog.AppLog
import com.dranero.happyfruitb.GameApplication
import com.dranero.happyfruitb.R
import com.dranero.happyfruitb.service.DownloadService
import com.dranero.happyfruitb.ui.invite.InviteActivity
import com.dranero.happyfruitb.ui.login.LoginWxActivity
import com.dranero.happyfruitb.view.dialog.CustomConfirmDialog
import com.dranero.happyfruitb.view.dialog.MusicSettingDialog
import com.dranero.happyfruitb.view.dialog.RewardDialogHelper
import com.dranero.happyfruitb.view.dialog.UpdateConfirmDialog
import com.dranero.happyfruitb.vo.UpdateVo
import com.dranero.sspsdk.ads.view.EAdNativeExpressView
import com.zendera.module_base.BusManager
import com.zendera.module_base.SdkAccount
import com.zendera.module_base.base.BaseActivity
import com.zendera.module_base.burypoint.BuryingPointConstantUtils
import com.zendera.module_base.manager.AppPageManager
import com.zendera.module_base.manager.ad.AppAdManger
import com.zendera.module_base.manager.ad.AppAdService
import com.zendera.module_base.manager.user.UserManager
import com.zendera.module_base.manager.user.UserVo
import com.zendera.module_base.retrofit.Subscriber
import com.zendera.module_base.ui.CommonWebViewActivity
import com.zendera.module_base.utils.DeviceUtils
import com.zendera.module_base.utils.SimpleGetSdkNativeExpressAdUtils
import com.zendera.module_base.utils.ToastUtils
import com.zendera.module_base.utils.glide.GlideLoadUtils
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * Implements OnUpdateClickListener so that the update dialog built in getNewVersion reports its
 * buttons through doUpdate and doCancel.
 */
class UserActivity : BaseActivity(), UpdateConfirmDialog.OnUpdateClickListener {

    /**
     * Built on the first logout confirmation and reused for later ones; hideLogoutDialog dismisses
     * it.
     */
    var logoutDialog: CustomConfirmDialog? = null
    /**
     * Replaced each time a newer version is found, so doUpdate dismisses the latest dialog.
     */
    var upDialog: UpdateConfirmDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user)
        initNormalTitleBar()
        initListener()
        // Runs after setContentView because loadData looks its views up by id.
        loadData()
    }

    override fun loadData() {
        loadImgAd()
        val userInfo = UserManager.getUserInfo()
        findViewById<TextView>(R.id.home_profile_inviteid).text = String.format("邀请码：%s", userInfo?.invitationCode)
        // The null check guards only the nickname and avatar; with no stored user they keep their
        // layout defaults.
        val userVo = UserManager.getUserInfo()
        if (userVo != null) {
            findViewById<TextView>(R.id.home_profile_username).text = userVo.nickname
            // Loads the avatar cropped to a circle; if the load fails, the default head photo is
            // shown.
            GlideLoadUtils.getInstance().glideLoadImgCircle(this, userVo.headurl, findViewById(R.id.home_profile_avator), RequestOptions().error(R.mipmap.ic_default_user_headphoto))
        }

    }

    override fun initListener() {
        findViewById<TextView>(R.id.home_profile_invite).setOnClickListener {
            startActivity(Intent(this@UserActivity, InviteActivity::class.java))
        }

        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }

        findViewById<RelativeLayout>(R.id.rl_help).setOnClickListener {
            // Copies the same QQ group number that tv_qq_group displays.
            copyText(SdkAccount.QQ_GROUP)
        }

        findViewById<TextView>(R.id.tv_qq_group).text = String.format("官网QQ群:%s", SdkAccount.QQ_GROUP)
        findViewById<TextView>(R.id.home_profile_inviteid).setOnClickListener {
            // Reads the invite code when tapped, not when the screen loaded, and does nothing if
            // the user or the code is missing.
            val userInfo = UserManager.getUserInfo()
            if (userInfo != null && userInfo.invitationCode != null) {
                copyText(userInfo.invitationCode)
            }
        }

        findViewById<ImageView>(R.id.home_profile_avator).setOnClickListener {

        }
        findViewById<TextView>(R.id.tv_version).text = DeviceUtils.getCurrentVersionName(application)

        findViewById<TextView>(R.id.tv_user_agreement).setOnClickListener {
            // The agreement and privacy URLs come from UserManager; a null URL makes the tap do
            // nothing.
            val userAgreement = UserManager.getUserAgreement()
            if (userAgreement != null) {
                CommonWebViewActivity.open(this@UserActivity, userAgreement, "用户协议")
            }
        }

        findViewById<TextView>(R.id.tv_user_privacy).setOnClickListener {
            val userPrivacy = UserManager.getUserPrivacy()
            if (userPrivacy != null) {

                CommonWebViewActivity.open(this@UserActivity, userPrivacy, "隐私政策")
            }
        }

        findViewById<TextView>(R.id.tv_login_out).setOnClickListener {
            logout()
        }

        findViewById<RelativeLayout>(R.id.rl_update).setOnClickListener {
            getNewVersion()
        }
        findViewById<TextView>(R.id.tv_user_about).setOnClickListener {
            startActivity(Intent(this@UserActivity, UserSettingActivity::class.java))
        }
        findViewById<TextView>(R.id.tv_music).setOnClickListener {
            MusicSettingDialog(this@UserActivity).show()
        }
    }


    /**
     * Overwrites whatever is on the clipboard and always shows the copied toast.
     */
    fun copyText(text: String) {
        val cmb = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cmb.text = text
        ToastUtils.show("复制成功")
    }

    fun loadImgAd() {
        // Posting waits until fl_ad has been laid out, so width holds the measured size instead of
        // 0.
        findViewById<RelativeLayout>(R.id.fl_ad).post {
            fillAd(findViewById<RelativeLayout>(R.id.fl_ad).width)
        }
    }

    private fun fillAd(adWidth: Int) {
        // Both branches below use this placement id.
        val placeId=AppAdManger.getInstance().getAdPlaceId(AppAdService.GY_NATIVE_AD)
        // Prefers a native ad already held by RewardDialogHelper and falls back to a fresh SDK
        // load only when none is returned.
        var nativeAd = RewardDialogHelper.getInstance().getUserAdNativeExpressView(applicationContext, placeId, adWidth)
        if (nativeAd == null) {
            val simpleGetSdkNativeExpressAdUtils = SimpleGetSdkNativeExpressAdUtils()
            // The loader is given fl_ad itself, so the loaded ad lands there without this activity
            // adding it.
            simpleGetSdkNativeExpressAdUtils.loadAd(this@UserActivity, placeId, adWidth, 0, findViewById<RelativeLayout>(R.id.fl_ad))
            simpleGetSdkNativeExpressAdUtils.setAdCallBack(object : SimpleGetSdkNativeExpressAdUtils.AdCallBack {
                override fun adOk(adView: EAdNativeExpressView) {

                }

                override fun noAd() {

                }
            })
        } else {
            findViewById<RelativeLayout>(R.id.fl_ad).removeAllViews()
            val parent = nativeAd.parent
            // A view can have only one parent, so the cached ad is detached from its previous
            // container first; otherwise addView throws IllegalStateException.
            if (parent != null) {
                (parent as ViewGroup).removeView(nativeAd)
            }
            findViewById<RelativeLayout>(R.id.fl_ad).gravity = Gravity.CENTER
            findViewById<RelativeLayout>(R.id.fl_ad).addView(nativeAd)
        }

    }

    private fun logout() {
        val userInfo = UserManager.getUserInfo()!!
        // An if_first_time below zero ends the game through BusManager and opens login for a
        // result with request code 0; any other value asks for confirmation first.
        if (userInfo.if_first_time < 0) {
            BusManager.destoryGame()
            startActivityForResult(Intent(this@UserActivity, LoginWxActivity::class.java), 0)
        } else {
            this.showLogoutDialog()
        }
    }
    private fun getNewVersion() {
        // Both callbacks below dismiss this loading dialog before doing anything else.
        showLoadDialog("", true)
        PersonalNet.checkUpdate(applicationContext, object : Subscriber<UpdateVo>() {
            override fun onResult(updateVo: UpdateVo?) {
                this@UserActivity.dismissLoadDialog()
                if (updateVo != null) {
                    // For example, a server versionCode of 12 against an installed 11 opens the
                    // update dialog, while 12 against 12 shows the latest-version toast.
                    if (updateVo.versionCode > DeviceUtils.getCurrentVersionCode(this@UserActivity.applicationContext)) {
                        upDialog = UpdateConfirmDialog(this@UserActivity, updateVo)
                        upDialog?.show()
                        // Routes the dialog's buttons to doUpdate and doCancel on this activity.
                        upDialog?.setOnUpdateClickListener(this@UserActivity)
                    } else {
                        ToastUtils.show("已是最新版本！")
                    }
                }
            }

            override fun onAfterFailure(resultCode: Int, msg: String?) {
                this@UserActivity.dismissLoadDialog()
                // A failure with resultCode 0 is reported as already up to date; any other failure
                // only closes the loader.
                if (resultCode == 0) {
                    ToastUtils.show("已是最新版本！")
                }
            }
        })
    }
    private fun showLogoutDialog() {
        try {
            // The dialog and its listener are created once; later calls show the same instance
            // again.
            if (this.logoutDialog == null) {
                this.logoutDialog = CustomConfirmDialog(this, "是否退出登录？", "确定", "取消")
                this.logoutDialog!!.setClickListener(object : CustomConfirmDialog.ClickListenerInterface {
                    override fun doConfirm() {
                        this@UserActivity.callLogout()
                    }

                    override fun doCancel() {
                        this@UserActivity.hideLogoutDialog()
                    }
                })
            }

            this.logoutDialog?.show()
        } catch (e: Exception) {
            // Any error while building or showing the dialog is printed and swallowed, so the tap
            // does nothing further.
            e.printStackTrace()
        }

    }
    private fun callLogout() {
        PersonalNet.logout(object : Subscriber<UserVo>() {
            override fun onResult(userVo: UserVo?) {
                ToastUtils.show("退出成功！")
                AppLog.setUserUniqueID("")
                BuryingPointConstantUtils.userLogoutEvent()
                // Gives RESULT_OK to whichever activity started this one for a result.
                this@UserActivity.setResult(Activity.RESULT_OK)
                this@UserActivity.hideLogoutDialog()
                // Replaces the stored user with the one returned by the logout response.
                UserManager.saveUserInfo(userVo)
                val umShareAPI = UMShareAPI.get(GameApplication.getApplication())
                umShareAPI.deleteOauth(this@UserActivity, SHARE_MEDIA.WEIXIN, null)
                val loginIntent = Intent(this@UserActivity, LoginWxActivity::class.java)
                // Starts login in a new task before finishAllActivity is called on AppPageManager.
                loginIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                this@UserActivity.startActivity(loginIntent)
                AppPageManager.getInstance().finishAllActivity()
            }

            override fun onComplete() {
                super.onComplete()
                // Hides the dialog here as well as in onResult; dismissing a dialog that is no
                // longer showing has no effect.
                this@UserActivity.hideLogoutDialog()
            }
        })
    }
    private fun hideLogoutDialog() {
        try {
            // Skips the dismiss while the activity is finishing.
            if (this.isFinishing) {
                return
            }
            if (this.logoutDialog != null) {
                this.logoutDialog!!.dismiss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun doUpdate(updateVo: UpdateVo?) {
        try {
            // Hands the download URL and force flag to DownloadService; if starting the service
            // throws, the URL is opened with ACTION_VIEW instead.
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

        // A forceUpdate of 0 closes the dialog; any other value leaves it open and shows a long
        // download-in-progress toast.
        if (updateVo!!.forceUpdate == 0) {
            if (upDialog != null) {
                upDialog?.dismiss()
            }
        } else {
            ToastUtils.showLong("新版本下载中...")
        }
    }

    override fun doCancel(forceUpdate: Int) {
        // Shows the same version-unusable toast whatever value forceUpdate has.
        ToastUtils.show("现有版本已不可用，请更新到最新版！")

    }
}
