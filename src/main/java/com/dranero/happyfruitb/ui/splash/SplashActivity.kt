/*
 * Runs the launch screen: after a runtime permission request it loads app config, then sends a
 * first-time user to the login screen, or shows a splash ad and leaves for the game or login
 * screen when the ad closes, fails, or gets no response within 8 seconds. Ad callbacks and the
 * timeout post messages to MyHandler, which calls back into the activity on the main thread. The
 * flags isSplashFinish and isAdResponse are shared between the ad listener and those handlers, and
 * they decide whether a message navigates. A privacy-agreement dialog gates the flow when consent
 * was refused before, and page-open and page-close tracking events bracket each visible period.
 */
package com.dranero.happyfruitb.ui.splash

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity

import com.dranero.happyfruitb.GameApplication
import com.dranero.happyfruitb.R
import com.dranero.happyfruitb.manager.CocosManager
import com.dranero.happyfruitb.notify.NotifycationUtil
import com.dranero.happyfruitb.ui.login.LoginWxActivity
import com.dranero.happyfruitb.view.dialog.PrivateAgreementDialog
import com.dranero.sspsdk.ads.SdkSplashAd
import com.dranero.sspsdk.bean.AdNativeInfoBean
import com.dranero.sspsdk.callback.AdListener
import com.zendera.module_base.burypoint.BuryingPointConstantUtils
import com.zendera.module_base.manager.AppConfigManager
import com.zendera.module_base.manager.AppPageManager
import com.zendera.module_base.manager.ad.AppAdManger
import com.zendera.module_base.manager.ad.AppAdService
import com.zendera.module_base.manager.cheat.AppCheatManager
import com.zendera.module_base.manager.user.UserManager
import com.zendera.module_base.utils.AppUtils
import com.zendera.module_base.utils.CommonSharedUtils
import com.zendera.module_base.utils.LogUtils
import com.zendera.module_base.utils.MultiChannelSharedUtil
import com.zendera.module_base.utils.ToastUtils
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission

import java.lang.ref.WeakReference
import java.util.UUID

import org.cocos2dx.javascript.AppActivity

class SplashActivity : AppCompatActivity() {
    private val TAG = "SplashActivity"
    /**
     * Created only in loadAdData and released in onDestroy, so it stays null on channel "666" or
     * until consent is given.
     */
    private var splashAd: SdkSplashAd? = null

    /**
     * Preference key; reading it with a default of true makes a missing value count as a first
     * launch.
     */
    internal val IS_FIRST_OPEN = "is_first_open"
    internal lateinit var privateDialog: PrivateAgreementDialog
    internal var isFirstOpen = false

    /**
     * Receives message 1 (ad closed or failed) and message 3 (timeout); it is set in onCreate
     * before init can post to it.
     */
    internal var mHandler: MyHandler? = null

    private var adPlace = ""

    protected var sessionId: String? = null//当前访问sessionid
    private var showTimeStart: Long = 0//页面可见时间开始
    protected var showTime: String? = null//页面可见时间

    /**
     * Set when the ad fails or closes; splashFinish navigates only while it is true, and
     * goMainPage resets it after finishing.
     */
    private var isSplashFinish = false
    /**
     * Set by any ad response (loaded, shown or failed), which makes the 8-second timeout do
     * nothing.
     */
    private var isAdResponse = false
    private var isRecordAppOpen = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_splash)
        mHandler = MyHandler(this)

        // Either way the permission flow runs; a proxy only adds a debug toast.
        if (AppUtils.isWifiProxy(this)) {
            ToastUtils.debugShow("请勿使用代理尝试抓包！")
            initPermission()
        } else {
            initPermission()
        }

        GameApplication.getApplication().listenForScreenTurningOff()

    }


    private fun initPermission() {
        val requestedPermissions = arrayOf(
            "android.permission.READ_PHONE_STATE", "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE"
        )

        // Startup continues whether the permissions are granted or denied, so init runs in both
        // outcomes.
        AndPermission.with(this)
            .runtime()
            .permission(requestedPermissions)

            .onGranted(Action<List<String>> { permissions -> init() })

            .onDenied(Action<List<String>> { permissions ->
                // 权限被拒绝时同样继续启动流程
                init()
            }).start()


    }

    private fun init() {
        // 获取应用
        AppConfigManager.getAppConfig()
        UserManager.appOpenPoint()
        //首次启动
        isFirstOpen = CommonSharedUtils.getBoolean(applicationContext, IS_FIRST_OPEN, true)
        // Consent defaults to true when nothing is stored, so the dialog appears only after
        // clickNotAgree has saved a refusal.
        val isAgree = MultiChannelSharedUtil.getParam(this, "key_share_agreement", true)
        if (isAgree as Boolean) {
            if (isFirstOpen) {
                // The flag is cleared before the jump, so even if the cheat check exits the app,
                // the next launch takes the ad path.
                CommonSharedUtils.putBoolean(applicationContext, IS_FIRST_OPEN, false)
                firstJump()
            } else {
                loadAdData()
                if (mHandler != null) {
                    // If no ad callback has set isAdResponse within 8000 ms, message 3 makes
                    // onAdTimeout go straight to the next page.
                    mHandler!!.postDelayed({
                        if (mHandler != null) {
                            mHandler!!.sendEmptyMessage(3)
                        }
                    }, 8000)
                }
            }
        } else {
            // Agreeing repeats the consented path above; refusing stores false and exits the app.
            privateDialog = PrivateAgreementDialog(this, object : PrivateAgreementDialog.UserAgreementclick {
                override fun clickAgree() {
                    privateDialog.dismiss()
                    MultiChannelSharedUtil.setParam(this@SplashActivity, "key_share_agreement", true)

                    if (isFirstOpen) {
                        CommonSharedUtils.putBoolean(applicationContext, IS_FIRST_OPEN, false)
                        firstJump()
                    } else {
                        loadAdData()
                        if (mHandler != null) {
                            mHandler!!.postDelayed({
                                if (mHandler != null) {
                                    mHandler!!.sendEmptyMessage(3)
                                }
                            }, 8000)
                        }
                    }
                }

                override fun clickNotAgree() {
                    privateDialog.dismiss()
                    MultiChannelSharedUtil.setParam(this@SplashActivity, "key_share_agreement", false)
                    GameApplication.getApplication().exitApp()
                }
            })
            privateDialog.show()
        }



        //审核状态为"0"时显示通知栏通知
        if (TextUtils.equals("0", CocosManager.getReviewState())) {
            NotifycationUtil(GameApplication.getApplication()).showNotification()
        }
    }

    override fun onStop() {
        super.onStop()
        //记录当前停留时间
        showTime = (System.currentTimeMillis() - showTimeStart).toString() + ""
        LogUtils.d(TAG, "======开屏显示时间=" + showTime!!)
        if (UserManager.getUserInfo() != null) {
            // Reports against the sessionId assigned in the matching onResume.
            BuryingPointConstantUtils.pageClose(this, pageName, sessionId, showTime, "", "")
        }
    }

    override fun onResume() {
        super.onResume()
        // 页面开始可见时间
        if (UserManager.getUserInfo() != null) {
            sessionId = UUID.randomUUID().toString()
            BuryingPointConstantUtils.pageOpen(this, pageName, "", sessionId, "", "")
        }
        showTimeStart = System.currentTimeMillis()
    }

    /**
     * Tracking page name, taken from the runtime class name.
     */
    protected val pageName: String?
        get() = javaClass.simpleName


    internal fun firstJump() {
        // A cheating device is told to contact support and the app exits; otherwise pending splash
        // messages are cleared and the login screen opens.
        AppCheatManager.getInstance().isCheatDevice { isCheat ->
            if (isCheat) {
                ToastUtils.show("该设备有作弊嫌疑，请联系客服")
                AppPageManager.getInstance().AppExit(applicationContext, false)
            } else {
                if (mHandler != null) {
                    mHandler!!.removeCallbacksAndMessages(null)
                }

                LogUtils.d(TAG, "======================firstJump()==================================")
                startActivity(Intent(this@SplashActivity, LoginWxActivity::class.java))
                finish()
            }
        }
    }

    internal fun loadAdData() {

        // Channel "666" loads no ad, so nothing sets isAdResponse and the 8-second timeout is what
        // leaves the screen.
        if (TextUtils.equals("666", AppUtils.getAppChannel())) {
            //666渠道不加载开屏广告
        }
        else {
            adPlace = AppAdManger.getInstance().getAdPlaceId(AppAdService.GY_SPLASH_AD)
            LogUtils.d(TAG, "loadAdData>>>>>>$adPlace")

            val weakReference = WeakReference<Activity>(this)
            // The ad renders into the splash container layout.
            splashAd = SdkSplashAd(weakReference.get(), adPlace, findViewById<LinearLayout>(R.id.vg_act_splash_container))

            splashAd?.setAdListener(object : AdListener {
                override fun onDataLoadSuccess(adNativeInfoBeans: List<AdNativeInfoBean>?) {
                    LogUtils.i("adSuccess", "onDataLoadSuccess")
                    // Loaded data only marks a response; navigation still waits for onAdClose or a
                    // failure.
                    isAdResponse = true
                }

                override fun onDataLoadAdFailed(i: Int, errMsg: String?) {
                    LogUtils.d(TAG, "onDataLoadAdFailed s:$errMsg")
                    // A failure sets both flags: the timeout becomes a no-op, and message 1
                    // navigates at once.
                    isSplashFinish = true
                    isAdResponse = true
                    if (mHandler != null) {
                        mHandler!!.sendEmptyMessage(1)
                    }
                }

                override fun onAdViewShow() {
                    LogUtils.d(TAG, "onAdViewShow")
                    isAdResponse = true
                }

                override fun onAdViewClick() {

                }

                override fun onAdClose() {
                    LogUtils.d(TAG, "onAdClose")
                    // Closing ends the ad flow, so message 1 now passes the isSplashFinish check
                    // in splashFinish.
                    isSplashFinish = true
                    if (mHandler != null) {
                        mHandler!!.sendEmptyMessage(1)
                    }
                }
            })
            if (splashAd != null) {
                splashAd?.loadAd()
            }
        }


    }

     override fun onDestroy() {
        super.onDestroy()
        if (splashAd != null) {
            // Releases the SDK ad before the reference is dropped.
            splashAd?.destroyAd()
        }
        splashAd = null
    }



    /**
     * Navigates only when the ad flow has ended; after goMainPage resets the flag, any later
     * message 1 does nothing.
     */
    @Synchronized
    private fun splashFinish() {
        if (isSplashFinish) {
            goMainPage()
        }
    }

    @Synchronized
    private fun goMainPage() {
        // Dropping all queued callbacks stops the pending timeout from causing a second
        // navigation.
        if (mHandler != null) {
            mHandler!!.removeCallbacksAndMessages(null)
        }


        AppCheatManager.getInstance().isCheatDevice { isCheat ->
            if (!isCheat) {
                if (UserManager.isLogin()) {
                    startActivity(Intent(this@SplashActivity, AppActivity::class.java))
                } else {
                    startActivity(Intent(this@SplashActivity, LoginWxActivity::class.java))
                }
            }
            // Runs for cheating devices too, so they close without opening another screen;
            // resetting the flag turns later message 1s into no-ops.
            finish()
            isSplashFinish = false
        }

    }


    private fun onAdFlowEnded() {
        splashFinish()
    }


    /**
     * Navigates only when no ad callback arrived in time; otherwise the ad's own close or failure
     * drives navigation.
     */
    private fun onAdTimeout() {
        if (!isAdResponse) {
            goMainPage()
        }
    }

    /**
     * Holds the activity weakly so queued messages don't keep a destroyed activity alive; a
     * message that arrives after the activity is collected is dropped.
     */
    class MyHandler(activity: SplashActivity) : Handler() {
        var activityRef: WeakReference<SplashActivity>

        init {
            activityRef = WeakReference(activity)
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = activityRef.get() ?: return
            when (msg.what) {

                1 -> activity.onAdFlowEnded()

                3 -> activity.onAdTimeout()
            }
        }


    }


    /**
     * Adds a fade transition to activity starts made through this two-argument call.
     */
    override fun startActivityForResult(intent: Intent?, requestCode: Int) {
        super.startActivityForResult(intent, requestCode)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    /**
     * Without a call to super, the back key does nothing, so the splash cannot be dismissed
     * mid-flow.
     */
    override fun onBackPressed() {

    }

}
