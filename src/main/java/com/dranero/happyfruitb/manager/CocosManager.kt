/*
 * Serves as the bridge between the Cocos2d-x JavaScript game and the Android app. The script calls
 * the @JvmStatic methods to open screens, show ads, vibrate, share, or read tokens, settings and
 * device data, which return as strings. Kotlin code calls the other methods to run script
 * functions through Cocos2dxJavascriptJavaBridge.evalString. Nothing is cached; every method looks
 * up the current activity through AppActivity.getActivity(). Android view and activity work is
 * posted to the UI thread with runOnUiThread, and script calls are posted to the Cocos GL thread
 * with runOnGLThread.
 */
package com.dranero.happyfruitb.manager

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.TextUtils

import com.dallevel.base.supergold.SuperGoldHelper
import com.dallevel.buryingpoint.bean.BusyPointForClickVo
import com.dallevel.shanhu.ShanHuTaskListActivity
import com.dallevel.shanhu.view.ShanHuShowUtil
import com.dranero.happyfruitb.TestActivity
import com.dranero.happyfruitb.ad.FullScreenAdUtils
import com.dranero.happyfruitb.ad.InterstitialAdUtils
import com.dranero.happyfruitb.ad.SimpleRewardVideoAdUtils
import com.dranero.happyfruitb.ui.clock.ClockInActivity
import com.dranero.happyfruitb.ui.invite.InviteActivity
import com.dranero.happyfruitb.ui.mine.UserActivity
import com.dranero.happyfruitb.ui.rank.RankListActivity
import com.dranero.happyfruitb.ui.task.TaskListActivity
import com.dranero.happyfruitb.ui.zhuan.ZhuanListActivity
import com.dranero.happyfruitb.view.reward.AdDialogFragment
import com.google.gson.Gson
import com.ishumei.smantifraud.SmAntiFraud
import com.zendera.module_base.BaseManager
import com.zendera.module_base.burypoint.BuryingPointConstantUtils
import com.zendera.module_base.burypoint.BusyPointButtonViewQuery
import com.zendera.module_base.manager.ad.AppAdManger
import com.zendera.module_base.manager.ad.AppAdService
import com.zendera.module_base.manager.user.UserManager
import com.zendera.module_base.retrofit.Des
import com.zendera.module_base.third.listener.abs.OnGetRewardListener
import com.zendera.module_base.utils.AppUtils
import com.zendera.module_base.utils.DeviceUtils
import com.zendera.module_base.utils.LogUtils
import com.zendera.module_base.utils.MultiChannelSharedUtil
import com.zendera.module_base.utils.ToastUtils

import org.cocos2dx.javascript.AppActivity
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge

/**
 * Has no fields, so each call depends only on its arguments and the state that
 * AppActivity.getActivity() and the helper classes return at that moment.
 */
object CocosManager {

    /**
     * 判断审核状态
     */
    @JvmStatic
    fun getReviewState():String {
        LogUtils.d("CocosManager--->", "getReviewState")
        // Always returns "0" and only logs; no review state is read.
        return "0"
    }

    /**
     * 分享成果
     */
    @JvmStatic
    fun shareAchievements(score: String, percentage: String) {
        // Passes the score and percentage strings unchanged to the activity's toShare on the UI
        // thread.
        AppActivity.getActivity().runOnUiThread {
            AppActivity.getActivity().toShare(score, percentage)
        }
    }

    /**
     * 打开排行榜
     */
    @JvmStatic
    fun openRankList() {
        AppActivity.getActivity().runOnUiThread {
            // The intent uses the activity itself as context, so the rank list opens on top of the
            // game activity.
            AppActivity.getActivity().startActivity(
                Intent(
                    AppActivity.getActivity(),
                    RankListActivity::class.java
                )
            )
        }
    }

    /**
     * 通知js恢复背景音乐播放
     */
    fun onResume() {
        // Has no @JvmStatic, so Java code must call it through CocosManager.INSTANCE; the same
        // holds for onAdClose, refreshUserInfo, updateCashProgress, refreshClockInfo and
        // refreshPage.
        AppActivity.getActivity().runOnGLThread {
            Cocos2dxJavascriptJavaBridge.evalString("playBackGroundMusic()")
        }
    }


    /**
     * 点击按钮 埋点统计
     */
    @JvmStatic
    fun clickPoint(btnName: String) {
        AppActivity.getActivity().runOnUiThread {
            // The view id BTN_COCOS and the itemId "btn_cocos" never change, so clicks from the
            // game differ only by the btnName that the script passes in itemName.
            val clickVo = BusyPointForClickVo.createBusyPointForClickVo(
                BusyPointButtonViewQuery.Home.BTN_COCOS,
                CocosManager::class.java
            )
            clickVo.itemName = btnName
            clickVo.itemId = "btn_cocos"
            BuryingPointConstantUtils.buttonClick(AppActivity.getActivity(), clickVo)
        }
    }

    /**
     * 广告关闭回调
     */
    fun onAdClose() {
        // Tells the script that an ad is over. It is reached from the channel skip in showVideoAd,
        // from the reward listener and from the full-screen ad's close callback.
        AppActivity.getActivity().runOnGLThread {
            Cocos2dxJavascriptJavaBridge.evalString("onAdClose()")
        }
    }

    /**
     * 接收js的震动调用
     */
    @JvmStatic
    fun vibration() {
        AppActivity.getActivity().runOnUiThread {
            LogUtils.iTag("-->>闭包接收js的调用，直接调用java的震动")
            val vibrator = AppActivity.getActivity().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            // API 26 and later take a VibrationEffect; older versions use vibrate(long). Both
            // vibrate once for 100 ms.
            if (Build.VERSION.SDK_INT >= 26) vibrator.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE))
            else vibrator.vibrate(100)
        }
    }

    /**
     * 秒赚界面点击 领红包弹出自定义窗口
     */
    @JvmStatic
    fun showQuickRewardDialog() {
        AppActivity.getActivity().runOnUiThread {
            // Creates a new AdDialogFragment with false on every call and shows it on the current
            // activity.
            AdDialogFragment(false).showQuickClickDialog(AppActivity.getActivity())
        }
    }

    /**
     * 通知JS刷新飞行红包信息
     */
    @JvmStatic
    fun refreshAnimo() {
        AppActivity.getActivity().runOnGLThread {
            Cocos2dxJavascriptJavaBridge.evalString("updateFlyRedpackedInfo()")
        }
    }

    /**
     * 刷新用户信息
     */
    fun refreshUserInfo(id : Int = 3) {
        // The toast and the script call are two separate posts to different threads, so their
        // relative order is not fixed.
        AppActivity.getActivity().runOnUiThread { ToastUtils.debugShow("客户端调用了刷余额方法！！！") }
        AppActivity.getActivity().runOnGLThread {
            Cocos2dxJavascriptJavaBridge.evalString("updateInfo()")
        }
    }

    /**
     * 刷新提现进度信息
     * 分别在UI线程和GL线程通知
     */
    fun updateCashProgress() {
        AppActivity.getActivity().runOnUiThread {
        }

        // The script call goes through updateCashProgressGl, which must itself run on the GL
        // thread.
        AppActivity.getActivity().runOnGLThread {
            updateCashProgressGl()
        }
    }
    private fun updateCashProgressGl() {
        Cocos2dxJavascriptJavaBridge.evalString("updateCashProgress()")
    }

    /**
     * 刷新打卡信息
     */
    fun refreshClockInfo(id : Int = 2) {
        AppActivity.getActivity().runOnUiThread { ToastUtils.debugShow("客户端调用了刷打卡红包方法！！！") }
        AppActivity.getActivity().runOnGLThread {
            // The id is written into the script text, so the default sends "updateInfo(2)" and
            // refreshClockInfo(5) sends "updateInfo(5)".
            Cocos2dxJavascriptJavaBridge.evalString("updateInfo($id)")
        }
    }

    /**
     * 刷新页面
     */
    fun refreshPage() {
        // This is the only method that checks for a null activity or glSurfaceView; when either is
        // null, nothing is posted.
        if(AppActivity.getActivity() == null || AppActivity.getActivity().glSurfaceView == null ){
            return
        }
        AppActivity.getActivity().runOnGLThread {
            Cocos2dxJavascriptJavaBridge.evalString("refreshPage()")
        }
    }

    /**
     * 用于java测试方法，跳转页面
     */
    @JvmStatic
    fun openTest(){
        AppActivity.getActivity().runOnUiThread {
            AppActivity.getActivity().startActivity(Intent(AppActivity.getActivity(), TestActivity::class.java))
        }
    }

    /**
     * 显示我的页面
     */
    @JvmStatic
    fun showMyPage() {
        AppActivity.getActivity().runOnUiThread {
            AppActivity.getActivity().startActivity(Intent(AppActivity.getActivity(), UserActivity::class.java))
        }
    }

    /**
     * 通知客户端-视频广告请求或播放
     */
    @JvmStatic
    fun showVideoAd(des: String?) {
        AppActivity.getActivity().runOnUiThread {
            // When the app channel is "666", no ad is loaded and onAdClose runs at once, so the
            // script continues as if an ad had closed.
            if (TextUtils.equals("666", AppUtils.getAppChannel())) {
                onAdClose()
            } else {
                // des goes to the loader together with the placement id for
                // AppAdService.GY_VIDEO_AD.
                SimpleRewardVideoAdUtils.load(AppAdManger.getInstance().getAdPlaceId(AppAdService.GY_VIDEO_AD),des,showVideoAdRewardListener());
            }
        }
    }
    private fun showVideoAdRewardListener() : OnGetRewardListener {
        return object : OnGetRewardListener {
            /**
             * Only isAdClose is checked; the reward-verified and error flags are ignored, and a
             * callback with isAdClose false sends nothing to the script.
             */
            override fun getReward(adId: String?, isAdClose: Boolean, isAdRewardVerify: Boolean, isAdError: Boolean) {
                if (isAdClose) onAdClose()
            }
        }
    }

    @JvmStatic
    fun showFullVideoAd(des: String) {
        AppActivity.getActivity().runOnUiThread {
            // The trailing lambda is the close callback, and it runs onAdClose.
            FullScreenAdUtils.showFullScreenAd(des, AppActivity.getActivity()) {
                onAdClose()
            }
        }
    }

    @JvmStatic
    fun showInsertAd() {
        AppActivity.getActivity().runOnUiThread {
            // Uses the label "游戏-插屏", while showTimeInterstitialAd uses "游戏-定时插屏" for the same
            // kind of ad.
            InterstitialAdUtils.showInterstitialAd(AppActivity.getActivity(), "游戏-插屏")
        }
    }

    @JvmStatic
    fun showInviteFriends() { //邀请好友回调
        AppActivity.getActivity().runOnUiThread {
            AppActivity.getActivity().startActivity(Intent(AppActivity.getActivity(), InviteActivity::class.java))
        }
    }

    @JvmStatic
    fun getToken(): String {
        // A null token becomes "", so the script always receives a string.
        val token = UserManager.token
        return token ?: ""
    }

    @JvmStatic
    fun getEncryValue(): String {
        // Returns the value from Des.getEncryValue without changing it.
        return Des.getEncryValue()
    }

    /**
     * 特定写法的超级红包弹窗
     * @param content 需要弹出的窗口内容
     */
    @JvmStatic
    fun showSuperRedDialog(content: String) {
        AppActivity.getActivity().runOnUiThread(){
            // The last lambda reacts to the dialog. The script function to call depends on content:
            // "补充商品" calls superRedDialogRestock(), and any other text calls
            // superRedDialogOther(). Both are posted to the GL thread from inside the callback.
            SuperGoldHelper.ifShowSuperGold(AppActivity.getActivity(), content, { }) {
                if (TextUtils.equals("补充商品",content)) {
                    //回调到cocos函数
                    AppActivity.getActivity().runOnGLThread {
                        superRedDialogRestockGl()
                    }
                } else {
                    AppActivity.getActivity().runOnGLThread {
                        superRedDialogOtherGl()
                    }
                }
            }
        }

    }
    /**
     * Both helpers only run evalString, so callers must post them to the GL thread, as
     * showSuperRedDialog does.
     */
    private fun superRedDialogRestockGl() {
        Cocos2dxJavascriptJavaBridge.evalString("superRedDialogRestock()")
    }
    private fun superRedDialogOtherGl() {
        Cocos2dxJavascriptJavaBridge.evalString("superRedDialogOther()")
    }

    /**
     * 显示两元任务
     */
    @JvmStatic
    fun showTwoYuanTask() {
        AppActivity.getActivity().runOnUiThread {
            AppActivity.getActivity().startActivity(Intent(AppActivity.getActivity(), ZhuanListActivity::class.java))
        }
    }

    /**
     * 跳转任务列表
     */
    @JvmStatic
    fun showGreatTask() {
        AppActivity.getActivity().runOnUiThread {
            AppActivity.getActivity().startActivity(Intent(AppActivity.getActivity(), TaskListActivity::class.java))
        }

    }

    /**
     * 打卡进入
     */
    @JvmStatic
    fun goClock(){
        AppActivity.getActivity().runOnUiThread {
            AppActivity.getActivity().startActivity(Intent(AppActivity.getActivity(), ClockInActivity::class.java))
        }
    }

    /**
     * 获取公共参数
     */
    @JvmStatic
    fun getPublicValue(): String {
        // HashMap gives no key order, so the JSON key order can vary; the script should read
        // values by key.
        val map = HashMap<String, Any>()
        map["appChannel"] = AppUtils.getAppChannel()//渠道
        map["appVersion"] = DeviceUtils.getCurrentVersionCode(BaseManager.getApplicationContext())//版本号
        map["appVersionName"] = DeviceUtils.getCurrentVersionName(BaseManager.getApplicationContext())
        // Stored as the Int 1, so Gson writes the number 1, not the string "1".
        map["appPlatform"] = 1//平台

        val deviceIMEI: String = DeviceUtils.getDeviceIMEI(BaseManager.getApplicationContext())//设备序列号
        map["phoneImei"] = deviceIMEI
        val androidId: String = DeviceUtils.getAndroidId(BaseManager.getApplicationContext())//androidID
        map["phoneId"] = androidId
        val macCommon: String = DeviceUtils.getMacCommon(BaseManager.getApplicationContext())//手机mac地址
        map["phoneMac"] = macCommon
        val deviceId: String = SmAntiFraud.getDeviceId()//数美
        map["appCheatId"] = deviceId
        // Falls back to "" when no "UMDeviceToken" value is stored; the value is typed Any and
        // stored in the map as it is.
        val param: Any = MultiChannelSharedUtil.getParam(
            BaseManager.getApplicationContext(),
            "UMDeviceToken",
            ""
        )
        map["UMDeviceToken"] = param//友盟获取DeviceToken
        val packageName: String = DeviceUtils.getPackageName(BaseManager.getApplicationContext())
        map["appPackage"] = packageName

        // Gson turns the map into a flat JSON object, for example
        // {"appPlatform":1,"appChannel":"…",…}.
        return Gson().toJson(map)
    }

    /**
     * 控制底部信息流广告是否显示
     */
    @JvmStatic
    fun showNativeExpressAd(show: Boolean, desc: String) {
        AppActivity.getActivity().runOnUiThread {
            AppActivity.getActivity().isShowBottomAd(show, desc)
        }
    }

    /**
     * 控制底部信息流广告是否显示
     */
    @JvmStatic
    fun showNativeExpressAd(show: Boolean) {
        AppActivity.getActivity().runOnUiThread {
            // The overload without desc passes "" to isShowBottomAd; the bridge picks the overload
            // by the argument list.
            AppActivity.getActivity().isShowBottomAd(show, "")
        }
    }

    @JvmStatic
    fun showTimeInterstitialAd() {
        AppActivity.getActivity().runOnUiThread {
            InterstitialAdUtils.showInterstitialAd(AppActivity.getActivity(), "游戏-定时插屏")
        }

    }

    /**
     * 底部banner广告
     * @param show Boolean 是否如果是false不显示，如果true显示
     */
    @JvmStatic
    fun showBannerAd(show: Boolean) {
        AppActivity.getActivity().runOnUiThread {
            // For channel "666" the lambda returns early, so the banner is neither loaded nor
            // hidden.
            if (TextUtils.equals("666", AppUtils.getAppChannel())) {
                return@runOnUiThread
            }
            AppActivity.getActivity().loadBottomBannerAd(show)
        }
    }

    @JvmStatic
    fun musicSwitch(): String {
        // "1" is returned when the key is missing; the as String cast requires any stored value to
        // be a String.
        return MultiChannelSharedUtil.getParam(AppActivity.getActivity(),"key_music_on_off","1") as String
    }

    @JvmStatic
    fun effectSwitch(): String {
        // Same lookup as musicSwitch, using the key "key_effects_on_off" and the default "1".
        return MultiChannelSharedUtil.getParam(AppActivity.getActivity(),"key_effects_on_off","1") as String
    }

    /**
     * 接收shanhuReward 数据
     */
    @JvmStatic
    fun showShanHuAdDialog(shanhuReward: String) {
        AppActivity.getActivity().runOnUiThread {
            // The reward string is handed to ShanHuShowUtil.showList without being parsed here.
            ShanHuShowUtil.showList(AppActivity.getActivity(), shanhuReward)
        }
    }

    /**
     * 通知跳转至广告列表页面
     */
    @JvmStatic
    fun jumpShanHuAdPage(shanhuReward:String) {
        AppActivity.getActivity().runOnUiThread {
            val intent = Intent(AppActivity.getActivity(), ShanHuTaskListActivity::class.java)
            // The receiving activity reads the reward string under the extra key "shanhuReward".
            intent.putExtra("shanhuReward",shanhuReward)
            AppActivity.getActivity().startActivity(intent)
        }
    }

    @JvmStatic
    fun getNativeAdHeight(): String {
        // Returns the stored height under "EAdNativeExpressViewHight", or "0" when none is saved.
        return MultiChannelSharedUtil.getParam(AppActivity.getActivity(), "EAdNativeExpressViewHight", "0") as String
    }

    @JvmStatic
    fun getCurrEnv(): String {
        // Always returns "1"; no environment is read.
        return "1"
    }
}
