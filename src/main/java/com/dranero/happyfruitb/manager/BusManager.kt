/*
 * Routes integer codes and BusEvent messages from the RxBus to the game activity, covering
 * navigation, ad display, task status reporting and reward dialogs. registerBus must run with the
 * AppActivity before any event is handled. It clears the two video-task guards and subscribes two
 * handlers, each tied to the activity by registerInBus. Task events are dispatched on an action
 * string to helpers that post task status to the server (taskStatus 1 when a task begins, 2 on
 * close or click) and load reward video ads. The two AtomicBoolean guards are shared by those
 * handlers and the ad callbacks, so a repeated start is ignored until a callback, a timer or a
 * page-destroy code resets the guard.
 */
package com.dranero.happyfruitb.manager

import android.content.Intent
import android.os.CountDownTimer
import androidx.fragment.app.FragmentActivity
import com.dallevel.buryingpoint.bean.BuryPointForViewShow
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.dranero.happyfruitb.ad.FullScreenAdUtils
import com.dranero.happyfruitb.ad.InterstitialAdUtils
import com.dranero.happyfruitb.ad.SimpleRewardVideoAdUtils
import com.dranero.happyfruitb.ui.login.LoginWxActivity
import com.dranero.happyfruitb.ui.task.TaskListActivity
import com.dranero.happyfruitb.ui.task.vo.HighTaskItemVo
import com.dranero.happyfruitb.view.reward.AdDialogFragment
import com.dranero.happyfruitb.view.reward.vo.DismissAdVo
import com.dranero.sspsdk.ads.SdkRewardVideoAd
import com.zendera.module_base.BusEvent
import com.zendera.module_base.BusManager as BaseBusManager
import com.zendera.module_base.burypoint.BuryingPointConstantUtils
import com.zendera.module_base.burypoint.BusyPointButtonViewQuery
import com.zendera.module_base.manager.ad.AppAdManger
import com.zendera.module_base.manager.ad.AppAdService
import com.zendera.module_base.manager.user.UserManager
import com.zendera.module_base.retrofit.RetrofitRequest
import com.zendera.module_base.retrofit.Subscriber
import com.zendera.module_base.third.JuLiYmUtils
import com.zendera.module_base.third.WxZfUtils
import com.zendera.module_base.third.listener.abs.AbsAdListener
import com.zendera.module_base.third.listener.abs.OnGetRewardListener
import com.zendera.module_base.utils.AppExecutors
import com.zendera.module_base.utils.RewardVideoAdListManager
import com.zendera.module_base.utils.StringUtils
import com.zendera.module_base.utils.ToastUtils
import org.cocos2dx.javascript.AppActivity
import rx.functions.Action1
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean

object BusManager {
    /**
     * Guard for startVideoTask: the task_video branch sets it with compareAndSet, and it is
     * cleared on ad close or error, or when the task list page is destroyed. It starts true, so no
     * video task can begin before registerBus clears it.
     */
    private var isVideoTasking = AtomicBoolean(true)
    /**
     * Same guard for startFlyVideoTask; besides ad close, error and page destroy, the 15-second
     * timer in startFlyVideoTask also clears it.
     */
    private var isFlyVideoTasking = AtomicBoolean(true)

    /**
     * Holds the ad returned by the latest SimpleRewardVideoAdUtils.load call from either video
     * task; each new task overwrites it.
     */
    private var sdkRewardVideoAd: SdkRewardVideoAd? = null

    fun registerBus(activity: AppActivity) {
        // Both guards are cleared before subscribing. In the handler below, each matching branch
        // returns, so a code triggers at most one branch.
        isVideoTasking.set(false)
        isFlyVideoTasking.set(false)
        Bus.observe<Int>().subscribe(Action1<Int?> { code ->
            //页面销毁
            if (code != null && code == BaseBusManager.CODE_TASK_LIST_DESTORY) {
                ToastUtils.debugShow("页面销毁了")
                // Resetting both guards here lets a new video task start even if an ad callback
                // never arrived.
                isVideoTasking.set(false)
                isFlyVideoTasking.set(false)
                return@Action1
            }

            if (code != null && code == BaseBusManager.CODE_TOKEN_PAST) {
                //登录过期
                ToastUtils.show("您的登录已过期")
                // User info is cleared before the login screen opens, and the current activity is
                // finished so the game is not left underneath it.
                UserManager.clearUserInfo()
                activity.startActivity(Intent(activity, LoginWxActivity::class.java))
                activity.finish()
                return@Action1
            }

            if (code != null && code == BaseBusManager.CODE_DESTORY) {
                activity.finish()
                return@Action1
            }

            // Code 5 and the audio-change code are consumed without any action in this handler.
            if (code != null && (code == 5 || code == BaseBusManager.CODE_AUDIO_CHANGE)) {
                return@Action1
            }

            if (code != null && code == BaseBusManager.CODE_IF_SHOW_INSERT_AD) {
                // Delegates to ifShowInsertAd, which asks the server whether to show a full-screen
                // or an interstitial ad.
                ifShowInsertAd()
                return@Action1
            }
            if (code != null && code == BaseBusManager.CODE_FINISH) {
                activity.finish()
                return@Action1
            }
            if (code != null && code == BaseBusManager.CODE_GAME) {
                CocosManager.refreshUserInfo()
                return@Action1
            }

            if (code != null && code == BaseBusManager.CODE_CLOCK) {
                //刷新打卡状态
                CocosManager.refreshClockInfo()
                return@Action1
            }

            if (code != null && code == BaseBusManager.CODE_BACK2GAME) {
                // The boolean passed to activity.startTime separates back-to-game (true) from
                // game-to-back (false).
                activity.startTime(true)
                return@Action1
            }

            if (code != null && code == BaseBusManager.CODE_GAME2BACK) {
                activity.startTime(false)
                return@Action1
            }
            if (code != null && code == 122) {
                return@Action1
            }

            if (code != null && code == BaseBusManager.CODE_VIDEO_SUCCESS) {
                // A finished video is reported to the server through sendVideoTask.
                sendVideoTask()
                return@Action1
            }
            if (code != null) {
            }
        }).registerInBus(activity)
        // Second subscription, for events that carry a payload: CODE_REWARD shows a reward dialog
        // with event.object's text, and CODE_TASK dispatches on event.object as an action string,
        // reading event.extra and event.id per action.
        Bus.observe<BusEvent>()
            .subscribe(Action1<BusEvent> { event ->
                if (event.code == BaseBusManager.CODE_REWARD) {
                    AdDialogFragment().showNormalRewardDialog(
                        activity,
                        "恭喜获得",
                        event.`object`.toString(),
                        "红包券",
                        ""
                    )
                    return@Action1
                }
                if (event.code == BaseBusManager.CODE_TASK) {
                    // Task actions show toasts and start activities, so the whole dispatch is
                    // posted to the UI thread; return@runOnUiThread only leaves that posted block.
                    activity.runOnUiThread {
                        when (event.`object`.toString()) {
                            "action://wx_zhuanfa" -> {
                                // extra must be a numeric string, because toString().toInt()
                                // throws otherwise; the task is reported only after initUser
                                // succeeds.
                                WxZfUtils.initUser(UserManager.getUserId()!!, event.extra.toString().toInt()) { result, msg ->
                                    if (result) {
                                        WxZfUtils.openActivity(activity)
                                        //上报
                                        reportTaskStatus(event.id)
                                    } else {
                                        ToastUtils.show(msg)
                                    }
                                }
                            }
                            "action://task_fly_video" -> {
                                // playVideoAdRemainSpace gives the seconds left before another
                                // video may play; for example, 12 shows a toast asking the user to
                                // wait 12 seconds, and no task starts.
                                val remainTime = SimpleRewardVideoAdUtils.playVideoAdRemainSpace()
                                if (remainTime > 0) {
                                    ToastUtils.showCenterToastShort("不能频繁观看视频，请" + remainTime + "秒后继续")
                                    return@runOnUiThread
                                }
                                // compareAndSet lets only the first request through while the
                                // guard is set; extra must be a HighTaskItemVo, or the cast
                                // throws.
                                if (isFlyVideoTasking.compareAndSet(false, true)) {
                                    startFlyVideoTask(activity, event.extra as HighTaskItemVo)
                                }
                            }
                            "action://task_video" -> {
                                //先判断是否可以观看，如果可以看，则赋值
                                val remainTime = SimpleRewardVideoAdUtils.playVideoAdRemainSpace()
                                if (remainTime > 0) {
                                    ToastUtils.showCenterToastShort("不能频繁观看视频，请" + remainTime + "秒后继续")
                                    return@runOnUiThread
                                }
                                if (isVideoTasking.compareAndSet(false, true)) {
                                    // Unlike the fly branch, extra here is a task id parsed from
                                    // its string form.
                                    startVideoTask(activity, event.extra.toString().toInt())
                                }
                            }
                            "action://xiaoshuo" -> {
                                //跳转聚利minipage
                                JuLiYmUtils.getInstance()
                                    .jumpJuLiYmHome(activity, UserManager.getUserId().toString())

                                // Reported right after the jump, without waiting for any result
                                // from it.
                                reportTaskStatus(event.id)
                            }
                            "action://get_bubble" -> {
                            }
                            "action://look_video" -> {
                                //观看任务视频
                                watchTaskVideo(activity, event.id)
                            }
                            "action://fly_guide_clicked" -> {
                                //飞马指导点击领取
                                getFlyClickedAward(activity, event.id)
                            }
                            "action://high_task" -> {
                                activity.startActivity(Intent(activity, TaskListActivity::class.java))
                            }
                        }
                    }

                    return@Action1
                }
            }).registerInBus(activity)
    }

    /**
     * 判断开启全屏视频还是插屏
     */
    fun ifShowInsertAd() {
        // Nothing is shown when the response is null or its flag is false. Type 1 shows a
        // full-screen video, type 2 shows an interstitial, and any other type shows nothing. Both
        // ads use AppActivity.getActivity() rather than a passed-in activity.
        RetrofitRequest.sendGetRequest(
            "/system/config/showFullOrInterstitialAd",
            null,
            object : Subscriber<DismissAdVo>() {
                override fun onResult(dismissAdVo: DismissAdVo?) {
                    if (dismissAdVo != null && dismissAdVo.flag) {
                        if (dismissAdVo.type == 1) {
                            FullScreenAdUtils.showFullScreenAd(
                                "弹窗关闭-全屏视频",
                                AppActivity.getActivity()
                            ) { }
                        } else if (dismissAdVo.type == 2) {
                            InterstitialAdUtils.justShowInterstitialAd(
                                AppActivity.getActivity(),
                                "弹窗关闭-插屏"
                            )
                        }
                    }
                }

            })
    }

    /**
     * 上报观看视频
     */
    fun sendVideoTask() {
        // Fire-and-forget GET: only a failure is surfaced, as a toast of the server message, and a
        // success result is ignored.
        RetrofitRequest.sendGetRequest(
            "/guoyuan/daily/add/video",
            null,
            object : Subscriber<Any?>() {
                override fun onAfterFailure(resultCode: Int, msg: String?) {
                    ToastUtils.show(msg)
                }

                override fun onResult(t: Any?) {

                }

            })
    }

    /**
     * 观看任务视频
     */
    fun watchTaskVideo(activity: FragmentActivity, des: String?) {
        // If the preload list is empty and the place id is non-empty, the id is added and
        // preloading starts before load runs. des is passed to load in the slot where the other
        // calls pass a label, and the reward callback does nothing.
        val adPlaceId = AppAdManger.getInstance().getAdPlaceId(AppAdService.GY_VIDEO_AD)
        if (RewardVideoAdListManager.getInstance()
                .isAdPlaceEmpty() && !StringUtils.isEmpty(adPlaceId)
        ) {
            RewardVideoAdListManager.getInstance().addAdPlace(adPlaceId)
            RewardVideoAdListManager.getInstance().startLoadAd(activity)
        }
        SimpleRewardVideoAdUtils.load(adPlaceId, des, object : OnGetRewardListener {
            override fun getReward(
                adId: String?,
                isAdClose: Boolean,
                isAdRewardVerify: Boolean,
                isAdError: Boolean
            ) {
            }
        })
    }

    /**
     * 高额任务-飞马视频
     */
    fun startFlyVideoTask(activity: FragmentActivity, taskItemVo: HighTaskItemVo) {
        // Flow: post taskStatus 1 for the task, load the fly ad with a reward listener and an ad
        // listener, then start a timer that clears the guard whatever the ad does.
        ToastUtils.show("完成任务可获得奖励")


        // The same map is reused by the click callback, which overwrites taskStatus with 2 before
        // posting again.
        val map = HashMap<String, Any?>()
        map["taskId"] = taskItemVo.id
        map["taskStatus"] = 1
        RetrofitRequest.sendPostRequest("/fruit/shop/welfare/upTaskStatus", map, object : Subscriber<Any>() {
            override fun onResult(t: Any?) {
                ToastUtils.debugShow("开始飞马激励视频任务")
            }
        })

        // Both the reward listener and onAdClose clear the guard, so a close resets it through
        // either path.
        sdkRewardVideoAd = SimpleRewardVideoAdUtils.load(AppAdManger.getInstance()
            .getAdPlaceId(AppAdService.GY_VIDEO_FLY_AD),
            "高额任务-飞马视频", object : OnGetRewardListener {
                override fun getReward(
                    adId: String?,
                    isAdClose: Boolean,
                    isAdRewardVerify: Boolean,
                    isAdError: Boolean
                ) {
                    // The guard is cleared on close or error only, whether or not the reward was
                    // verified.
                    if (isAdClose || isAdError) {
                        ToastUtils.debugShow("标志位重置")
                        isFlyVideoTasking.set(false)
                    }
                }
            }, object : AbsAdListener() {
                override fun onAdViewClick() {
                    super.onAdViewClick()

                    //上报
                    map.set("taskStatus", 2)
                    RetrofitRequest.sendPostRequest("/fruit/shop/welfare/upTaskStatus", map, object : Subscriber<Any>() {
                        override fun onResult(t: Any?) {
                            Bus.send(BaseBusManager.CODE_TASK_LIST_REFRESH)
                        }
                    })

                    // Each ad callback logs a tracking event tagged with the activity's class,
                    // using the same item id and the callback name as the item name.
                    var buryPointForViewShow = BuryPointForViewShow.createBusyPointForViewShow(
                        BusyPointButtonViewQuery.AD.onAdViewClick,
                        activity.javaClass
                    )
                    buryPointForViewShow.setItemId("飞马视频任务")
                    buryPointForViewShow.setItemName("onAdViewClick")
                    BuryingPointConstantUtils.viewShow(activity, buryPointForViewShow)
                }

                override fun onDataLoadAdFailed(resultCode: Int, msg: String?) {
                    super.onDataLoadAdFailed(resultCode, msg)
                    // A failed ad load ends the task, so the guard is cleared at once instead of
                    // waiting for the timer.
                    isFlyVideoTasking.set(false)
                }

                override fun onAdClose() {
                    super.onAdClose()
                    isFlyVideoTasking.set(false)

                    var buryPointForViewShow = BuryPointForViewShow.createBusyPointForViewShow(
                        BusyPointButtonViewQuery.AD.onAdClose,
                        activity.javaClass
                    )
                    buryPointForViewShow.setItemId("飞马视频任务")
                    buryPointForViewShow.setItemName("onAdClose")
                    BuryingPointConstantUtils.viewShow(activity, buryPointForViewShow)
                }

                override fun onAdViewShow() {
                    super.onAdViewShow()


                    // The task's toast text and rmb amount appear 4000 ms after the ad shows,
                    // posted to the main thread.
                    AppExecutors.getInstance().executeInMainThreadDelay(Runnable {
                        ToastUtils.showFlyToast(activity, taskItemVo.toastDesc, taskItemVo.rmb.toString())
                    }, 4000)


                    var buryPointForViewShow = BuryPointForViewShow.createBusyPointForViewShow(
                        BusyPointButtonViewQuery.AD.onAdViewShow,
                        activity.javaClass
                    )
                    buryPointForViewShow.setItemId("飞马视频任务")
                    buryPointForViewShow.setItemName("onAdViewShow")
                    BuryingPointConstantUtils.viewShow(activity, buryPointForViewShow)
                }

                override fun onStartLoad() {
                    // Only logs the ad request; it does not call super, unlike the other overrides
                    // here.
                    var buryPointForViewShow = BuryPointForViewShow.createBusyPointForViewShow(
                        BusyPointButtonViewQuery.AD.onAdRequest,
                        activity.javaClass
                    )
                    buryPointForViewShow.setItemId("飞马视频任务")
                    buryPointForViewShow.setItemName("onAdRequest")
                    BuryingPointConstantUtils.viewShow(activity, buryPointForViewShow)
                }
            }, false, false)

        // Fallback timer: its 1-second ticks do nothing, and after 15000 ms it clears the guard
        // even if no ad callback fired, so a new fly task can start after at most 15 seconds.
        object : CountDownTimer(15000, 1000) {
            override fun onTick(p0: Long) {
            }

            override fun onFinish() {
                isFlyVideoTasking.set(false)
            }

        }.start()
    }

    fun reportTaskStatus(taskId: String?) {
        // A null id sends nothing; otherwise taskStatus 1 is posted for the id, and the response
        // is ignored.
        if (taskId == null) {
            return
        }

        val map = HashMap<String, Any?>()
        map.set("taskStatus", 1)
        map.set("taskId", taskId)
        RetrofitRequest.sendPostRequest("/fruit/shop/welfare/upTaskStatus", map, object : Subscriber<Any>() {
            override fun onResult(t: Any?) {
            }
        })
    }

    /**
     * 任务视频
     */
    fun startVideoTask(activity: FragmentActivity, taskId: Int) {
        // Unlike the fly task, completion is tied to the ad closing, not to a click. There is no
        // timer, so the guard clears only on close, error or page destroy.
        ToastUtils.show("完成任务可获得奖励")

        //上报任务id
        var map = HashMap<String, Int>()
        map.set("taskId", taskId)
        map.set("taskStatus", 1)
        RetrofitRequest.sendPostRequest("/fruit/shop/welfare/upTaskStatus", map, object : Subscriber<Any?>() {
            override fun onResult(t: Any?) {
            }

        })

        sdkRewardVideoAd = SimpleRewardVideoAdUtils.load(
            AppAdManger.getInstance()
                .getAdPlaceId(AppAdService.GY_VIDEO_AD),
            "高额水滴-激励视频",
            object : OnGetRewardListener {
                override fun getReward(
                    adId: String?,
                    isAdClose: Boolean,
                    isAdRewardVerify: Boolean,
                    isAdError: Boolean
                ) {
                    // A close alone triggers the status-2 report, whatever isAdRewardVerify says.
                    // The post runs on the UI thread, and the task list refreshes on success.
                    if (isAdClose) {
                        activity.runOnUiThread {
                            //上报任务id
                            map.set("taskStatus", 2)
                            RetrofitRequest.sendPostRequest(
                                "/fruit/shop/welfare/upTaskStatus",
                                map,
                                object : Subscriber<Any?>() {
                                    override fun onResult(t: Any?) {
                                        Bus.send(BaseBusManager.CODE_TASK_LIST_REFRESH)
                                    }
                                })
                        }
                    }

                    // Checked after the report, so a close both reports the task and frees the
                    // guard.
                    if (isAdClose || isAdError) {
                        ToastUtils.debugShow("标志位重置")
                        isVideoTasking.set(false)
                    }
                }
            })
    }

    /**
     * 飞马指导点击领取
     */
    fun getFlyClickedAward(activity: FragmentActivity, waterNum: String) {
        // Posts with no body. On success it refreshes user info through CocosManager with argument
        // 4 and shows a no-ad red-packet dialog with waterNum; a failure shows nothing here.
        RetrofitRequest.sendPostRequest(
            "/system/config/receive/award",
            null,
            object : Subscriber<Any?>() {
                override fun onResult(t: Any?) {
                    CocosManager.refreshUserInfo(4)
                    AdDialogFragment().showHongbaoNoAdDialog(activity, waterNum)
                }

            })
    }
}
