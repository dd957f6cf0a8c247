/*
 * Runs the WeChat login screen, which blocks the back button. A tap on the WeChat button first
 * requires the agreement checkbox. It then asks for the phone-state permission and starts WeChat
 * authorization through UMShareAPI whatever the answer. The authorization map goes to LoginModel,
 * and the two LiveData observers end the flow: success stores the user, reports it to analytics
 * and the SDK, then opens AppActivity and finishes; errors clear the authorization and may show a
 * failure dialog. A single loading dialog spans these steps and is closed on every outcome.
 */
package com.dranero.happyfruitb.ui.login

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import com.bytedance.applog.AppLog
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.dranero.happyfruitb.GameApplication
import com.dranero.happyfruitb.R
import com.dranero.happyfruitb.manager.MainAutoShowDialogManager
import com.dranero.happyfruitb.view.dialog.LoginFailDialog
import com.dranero.sspsdk.sdk.SdkManager
import com.zendera.module_base.BusManager
import com.zendera.module_base.base.BaseActivity
import com.zendera.module_base.burypoint.BuryingPointConstantUtils
import com.zendera.module_base.manager.user.OnUserInitListener
import com.zendera.module_base.manager.user.UserManager
import com.zendera.module_base.ui.CommonWebViewActivity
import com.zendera.module_base.utils.AppUtils
import com.zendera.module_base.utils.ToastUtils
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.yanzhenjie.permission.AndPermission
import org.cocos2dx.javascript.AppActivity
import java.util.HashMap

class LoginWxActivity : BaseActivity() {


    /**
     * Assigned in onCreate before initListener, because initListener subscribes to this model's
     * LiveData and would fail on an uninitialized property.
     */
    private lateinit var loginModel: LoginModel
    /**
     * Created, registered and shown in initListener, so dialogs can appear on this screen before
     * any login attempt.
     */
    private var mainAutoShowDialogManager: MainAutoShowDialogManager? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_wx)
        loginModel = ViewModelProvider(this).get(LoginModel::class.java)
        initListener()
        loadData()
    }

    override fun loadData() {
        // Only CODE_TOKEN_PAST re-runs user initialization; other integers on the bus are
        // ignored. The subscription is tied to this activity and dropped in onDestroy.
        Bus.observe<Int>()
            .subscribe {
                if (it == BusManager.CODE_TOKEN_PAST) {
                    // Both callbacks do nothing beyond the base class, so this re-initialization
                    // has no visible effect on this screen.
                    UserManager.init(object : OnUserInitListener() {
                        override fun onInitRemoteSuccess() {
                            super.onInitRemoteSuccess()
                        }

                        override fun onInitFailed() {}
                    })
                }
            }
            .registerInBus(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the Bus subscription that loadData registered against this activity.
        Bus.unregister(this)
    }

    override fun initListener() {
        mainAutoShowDialogManager = MainAutoShowDialogManager(this)
        mainAutoShowDialogManager?.registerUpdateReceiver()
        mainAutoShowDialogManager?.showDialog()
        //删除授权
        UMShareAPI.get(GameApplication.getApplication()).deleteOauth(this, SHARE_MEDIA.WEIXIN, null)
        // The checkbox is read on each tap, so unticking it later blocks the next attempt.
        findViewById<ImageView>(R.id.ll_wx_login).setOnClickListener {
            val agreementCheck = findViewById<CheckBox>(R.id.login_check)
            if (!agreementCheck.isChecked) {
                ToastUtils.show("请阅读并勾选同意《用户协议》和《隐私政策》")
                return@setOnClickListener
            }
            requestPermission()
        }
        // Starts user initialization only when no token is stored yet; a failure is silently
        // ignored.
        if (UserManager.getToken() == null) {
            UserManager.init(object : OnUserInitListener() {
                override fun onInitFailed() {}
            })
        }
        // The loading dialog is dismissed even when userVo is null, but a null value leaves the
        // user on this screen.
        loginModel.loginWxLiveData.observe(this) { userVo ->
            dismissLoadDialog()
            userVo?.run {
                BuryingPointConstantUtils.userLoginEvent(user_id.toString())
                UserManager.saveUserInfo(this)
                AppLog.setUserUniqueID(user_id.toString())
                // Clears the WeChat authorization again once the backend login succeeds, the same
                // call made when the screen opens.
                UMShareAPI.get(GameApplication.getApplication()).deleteOauth(this@LoginWxActivity, SHARE_MEDIA.WEIXIN, null)
                SdkManager.getInstance().saveUserId(user_id.toString())
                // A non-empty appFirstChannel from the server wins; null or "" falls back to the
                // channel from AppUtils.
                if (this.appFirstChannel.isNullOrEmpty())
                    SdkManager.getInstance().saveAppChannel(AppUtils.getAppChannel())
                else
                    SdkManager.getInstance().saveAppChannel(this.appFirstChannel)
                // newUser is always sent, while planId and planName are added only when non-empty.
                // For example, newUser true with an empty planId gives {"newUser":"true"}.
                val map: MutableMap<String, String> = HashMap()
                map.put("newUser", this.newUser.toString())
                if (!this.planId.isNullOrEmpty())
                    map.put("planId", this.planId)
                if (!this.planName.isNullOrEmpty())
                    map.put("planName", this.planName)

                SdkManager.getInstance().setMoreAppInfo(map)
                quit()
            }

        }
        // Every error closes the dialog and clears authorization, but only resultCode 19999 shows
        // LoginFailDialog. Other codes show nothing here.
        loginModel.errorLiveData.observe(this) { e ->
            dismissLoadDialog()
            UMShareAPI.get(GameApplication.getApplication()).deleteOauth(this, SHARE_MEDIA.WEIXIN, null)
            if (e.resultCode == 19999) {
                LoginFailDialog(this@LoginWxActivity, e.msg).show()
            }
        }
    }


    /**
     * Reacts to any returned activity, whatever the request or result code, and leaves as soon as
     * a user is logged in.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (UserManager.isLogin()) {
            quit()
        }
    }

    /**
     * Granted and denied both continue to loginByWeChat, so the permission answer never stops the
     * login.
     */
    fun requestPermission() {
        AndPermission.with(this)
            .runtime()
            .permission(Manifest.permission.READ_PHONE_STATE)
            .onGranted {
                loginByWeChat()
            }
            .onDenied {
                loginByWeChat()
            }
            .start()
    }


    fun loginByWeChat() {
        // Each UMAuthListener callback below dismisses this dialog, so it never stays open after
        // authorization ends.
        showLoadDialog(null, false)
        UMShareAPI.get(this)
            .getPlatformInfo(this, SHARE_MEDIA.WEIXIN, object : UMAuthListener {
                override fun onStart(share_media: SHARE_MEDIA?) {}
                override fun onComplete(
                    share_media: SHARE_MEDIA?,
                    i: Int,
                    map: MutableMap<String, String>?,
                ) {
                    dismissLoadDialog()
                    // Swaps in a dialog with a message that stays up while the backend call runs.
                    // The loginWx or error observer closes it.
                    showLoadDialog("正在登陆, 请稍候", false)
                    // A null map ends the attempt quietly, with no toast and no backend call.
                    if (map != null) {
                        toLoginByWx(map)
                    } else dismissLoadDialog()
                }

                override fun onError(share_media: SHARE_MEDIA?, i: Int, throwable: Throwable?) {
                    dismissLoadDialog()
                    ToastUtils.show("授权失败")
                }

                // Cancelling only closes the dialog, unlike onError, which also shows a toast.
                override fun onCancel(share_media: SHARE_MEDIA?, i: Int) {
                    dismissLoadDialog()
                }
            })
    }


    /** 开始登录接口  */
    fun toLoginByWx(map: Map<String, String>) {
        // The outcome of this call arrives asynchronously through loginWxLiveData or
        // errorLiveData, not as a return value.
        loginModel.loginByWx(map as MutableMap<String, Any>)
    }

    /**
     * Left empty, so the back key cannot leave this screen. The only way out is quit().
     */
    override fun onBackPressed() {}

    fun userAgreement(v: View) {
        // Nothing opens when the agreement URL is null.
        var userAgreement: String? = UserManager.getUserAgreement()
        if (userAgreement != null) {
            CommonWebViewActivity.open(this, userAgreement, "用户协议")
        }
    }

    fun userPrivacy(v: View) {
        // Nothing opens when the privacy URL is null.
        var userPrivacy: String? = UserManager.getUserPrivacy()
        if (userPrivacy != null) {
            CommonWebViewActivity.open(this, userPrivacy, "隐私政策")
        }
    }

    /**
     * Shared exit for a successful login and for onActivityResult. It starts AppActivity, reports
     * RESULT_OK to the caller, then finishes.
     */
    private fun quit() {
        startActivityNoAnimo(Intent(this, AppActivity::class.java))
        setResult(Activity.RESULT_OK)
        finish()
    }

}
