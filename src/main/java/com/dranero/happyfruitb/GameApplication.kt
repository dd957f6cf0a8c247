/*
 * onCreate records the singleton and registers one lifecycle callback that feeds AppPageManager
 * and counts started activities. It then starts base config, the image cache and the coral ad
 * engine. The started-activity counter tells foreground from background. It reaches 0 when the
 * last visible activity stops, which stamps backgroundSince, and its next rise from 0 decides
 * whether the splash ad shows. getApplication works only after onCreate has run.
 */
package com.dranero.happyfruitb

import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import com.dallevel.module_base.utils.glide.cache.GlideCache
import com.dallevel.shanhu.ShanHuUtils
import com.dranero.happyfruitb.ui.splash.SplashActivity
import com.dranero.happyfruitb.ui.splash.SplashAdActivity
import com.zendera.module_base.config.BaseConstants
import com.zendera.module_base.manager.AppConfigManager
import com.zendera.module_base.manager.AppPageManager
import com.zendera.module_base.BusManager as BaseBusManager

/**
 * Starts the base module, the remote image keys and the coral ad engine, and hands every live
 * activity to AppPageManager, so the app can reach the one on top and close them all. Coming back
 * from the background after AppConfigManager.appBackgroundSeconds, the splash ad shows again.
 */
class GameApplication : Application() {

    private var screenReceiver: BroadcastReceiver? = null
    /**
     * Activities between onStart and onStop across the app; 0 means none is visible.
     */
    private var startedActivities = 0
    /** When the last started activity stopped (the app went to the background); 0 before that. */
    private var backgroundSince = 0L

    override fun onCreate() {
        super.onCreate()
        // Set first, since getApplication throws until this lateinit field is assigned.
        instance = this
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                AppPageManager.getInstance().addActivity(activity)
            }

            override fun onActivityDestroyed(activity: Activity) {
                AppPageManager.getInstance().removeActivity(activity)
            }

            // Example with appBackgroundSeconds 30: if the last activity stops at 100 s on the
            // elapsed clock and one starts at 135 s, 35000 ms reaches 30000 and the ad shows,
            // while at 120 s it would not. The post-increment compares the old count, so only the
            // first start after the app was fully hidden qualifies.
            override fun onActivityStarted(activity: Activity) {
                // Back in the foreground after at least appBackgroundSeconds away: the splash ad shows over the screen
                // (SplashActivity, the launcher screen, shows its own).
                if (startedActivities++ == 0 && backgroundSince > 0 && activity !is SplashActivity &&
                    SystemClock.elapsedRealtime() - backgroundSince >= AppConfigManager.appBackgroundSeconds * 1000L
                ) activity.startActivity(Intent(activity, SplashAdActivity::class.java))
            }
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {
                // elapsedRealtime keeps counting in deep sleep and ignores wall-clock changes, so
                // a user changing the clock does not move the measured time away.
                if (--startedActivities == 0) backgroundSince = SystemClock.elapsedRealtime()
            }
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
        BaseConstants.init(this)
        GlideCache.cache(this)
        ShanHuUtils.initADEngine(this)
    }

    /**
     * Tells the game host when the screen goes off (to the background, bus 104) and when the user
     * is back (bus 100). Registers once.
     */
    fun listenForScreenTurningOff() {
        // The guard makes repeated calls harmless, because the first receiver stays registered.
        if (screenReceiver != null) return
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // With this filter, the only other action is user present, so every non-screen-off
                // broadcast resumes the game.
                if (intent.action == Intent.ACTION_SCREEN_OFF) BaseBusManager.game2Back() else BaseBusManager.back2Game()
            }
        }
        val filter = IntentFilter(Intent.ACTION_SCREEN_OFF)
        filter.addAction(Intent.ACTION_USER_PRESENT)
        // The export-flag overload exists from API 33; a not-exported receiver still gets system
        // broadcasts like these.
        if (Build.VERSION.SDK_INT >= 33) registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED) else registerReceiver(receiver, filter)
        screenReceiver = receiver
    }

    /** Closes every activity, which ends the app. */
    fun exitApp() {
        // Reaches every activity because the lifecycle callback above added each one on creation.
        AppPageManager.getInstance().finishAllActivity()
    }

    companion object {
        private lateinit var instance: GameApplication

        @JvmStatic
        fun getApplication(): GameApplication = instance
    }
}
