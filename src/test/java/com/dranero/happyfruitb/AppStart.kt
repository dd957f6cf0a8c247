/*
 * Keeps its own stack of activity controllers to play the system's task. follow stops the running
 * top and sets up the started activity above it; reap destroys finishing activities and restarts
 * whatever is left on top. Every 20 ms the loop in start advances the paused main looper by the
 * real time elapsed, then follows at most one started activity, reaps and prints. Output is
 * deduplicated per activity or dialog in printed, and toasts by a running count, so each screen
 * and each change shows once.
 */
package com.dranero.happyfruitb

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import com.dallevel.buryingpoint.BuryingPointManager
import com.dranero.happyfruitb.ui.login.LoginWxActivity
import com.dranero.happyfruitb.ui.splash.SplashActivity
import com.dranero.sspsdk.sdk.SdkManager
import com.zendera.module_base.config.BaseConstants
import com.zendera.module_base.utils.CommonSharedUtils
import org.cocos2dx.javascript.AppActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.AppServer
import java.io.File
import java.time.Duration

/**
 * The start (not a test; surefire leaves it out unless asked: mvn -B -q test -Dtest=AppStart).
 * Serves the app's server stand-in, points the app, the ad server and analytics at it, launches
 * SplashActivity through the manifest's GameApplication and runs the main looper in real time,
 * following each started activity. Prints each screen with its visible text, each dialog, toast
 * and server request. On the login screen it ticks the agreement and taps WeChat login, as a user
 * would. Ends 3 s after the game host shows, or after start.seconds (60).
 * -Dstart.later=true starts as a later launch (splash ad); -Dstart.data=file serves another file;
 * -Dumeng.wx.profile='{"openid":...}' gives the WeChat profile.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * stopped records that pause and stop were called, so neither follow nor reap stops a screen
     * twice, and reap knows which top to restart.
     */
    private class Screen(val ctl: ActivityController<out Activity>, var stopped: Boolean = false)
    private val stack = ArrayList<Screen>()
    /**
     * Keyed by the activity or dialog object, holding the texts last printed for it.
     */
    private val printed = HashMap<Any, List<String>>()
    private var toasts = 0

    @Test
    fun start() {
        val data = File(System.getProperty("start.data", "stubs/standin/app-server.json"))
        // Port 0 lets the system choose a free port, which is read back from the server's address.
        val server = AppServer.start(0, data)
        val base = "http://127.0.0.1:${server.address.port}/"
        BaseConstants.BaseUrl = base
        SdkManager.getInstance().serverUrl = base + "ssp/"
        BuryingPointManager.getInstance().serverUrl = base + "log"
        // A profile passed on the command line is kept; otherwise a fixed profile is used.
        if (System.getProperty("umeng.wx.profile") == null)
            System.setProperty("umeng.wx.profile", """{"openid":"start-openid","unionid":"start-unionid","name":"Player"}""")
        // The user allows what the launch asks for.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val later = System.getProperty("start.later") == "true"
        // Marking the app as already opened before launch makes it take the later-launch path.
        if (later) CommonSharedUtils.putBoolean(app, "is_first_open", false)
        println("app server stand-in: $base (answers from $data; ad server ${base}ssp/, analytics ${base}log)")
        println("launching SplashActivity (${if (later) "a later launch" else "first launch"})")
        follow(Intent(Intent.ACTION_MAIN).setClass(app, SplashActivity::class.java))

        // start.seconds defaults to 60, so the run ends at most a minute after this point.
        val end = System.currentTimeMillis() + 1000L * (System.getProperty("start.seconds") ?: "60").toLong()
        var last = System.currentTimeMillis()
        var tapAt = 0L
        var hostAt = 0L
        // The loop ends at the deadline or 3 s after the game host first shows, whichever comes
        // first.
        while (System.currentTimeMillis() < end && (hostAt == 0L || System.currentTimeMillis() < hostAt + 3000)) {
            Thread.sleep(20)
            val now = System.currentTimeMillis()
            // Advancing by the elapsed real time lets delayed posts fire on their real schedule.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last))
            last = now
            // nextStartedActivity hands out one intent per call, so a second start in the same
            // step is followed on the next pass.
            shadowOf(app).nextStartedActivity?.let { follow(it) }
            reap()
            show()
            val top = stack.lastOrNull()?.ctl?.get()
            // The tap is set for 1.5 s after the login screen is first seen: seen at now = 10000,
            // it taps on the first pass at 11500 or later. Setting it to -1 then marks it done,
            // since -1 is never in 1..now.
            if (top is LoginWxActivity && tapAt == 0L) tapAt = now + 1500
            if (top is LoginWxActivity && tapAt in 1..now) {
                tapAt = -1
                println("> the user ticks the agreement and taps WeChat login")
                top.findViewById<CheckBox>(R.id.login_check).isChecked = true
                top.findViewById<View>(R.id.ll_wx_login).performClick()
            }
            if (top is AppActivity && hostAt == 0L) hostAt = now
        }
        println(if (hostAt > 0) "reached the game host; stopping" else "time limit reached; stopping")
        server.stop(0)
    }

    /** Opens the activity [intent] names on top, as the system would. */
    private fun follow(intent: Intent) {
        // An intent without a component, or whose class cannot be loaded, is treated as leaving
        // the app.
        val cls = intent.component?.let { runCatching { Class.forName(it.className) }.getOrNull() }
        if (cls == null || !Activity::class.java.isAssignableFrom(cls)) return println("-> leaves the app: $intent")
        // Only the running top is paused and stopped; screens already stopped are left as they
        // are.
        stack.lastOrNull { !it.stopped }?.let { it.ctl.pause().stop(); it.stopped = true }
        @Suppress("UNCHECKED_CAST")
        stack += Screen(Robolectric.buildActivity(cls as Class<Activity>, intent).setup())
        show()
    }

    /** Destroys finished activities; the one below comes back. */
    private fun reap() {
        // filter builds a separate list, so stack can be changed inside forEach.
        stack.filter { it.ctl.get().isFinishing }.forEach {
            if (!it.stopped) it.ctl.pause().stop()
            it.ctl.destroy()
            stack.remove(it)
            // The controller still holds the destroyed activity, so its name can be printed.
            println("-- ${it.ctl.get().javaClass.simpleName} closed")
        }
        // The screen now on top comes back through restart and resume if it had been stopped.
        stack.lastOrNull()?.takeIf { it.stopped }?.let { it.ctl.restart().resume(); it.stopped = false }
    }

    private fun show() {
        stack.lastOrNull()?.ctl?.get()?.let { report(it, "== screen " + it.javaClass.simpleName, it.window.decorView) }
        // Only dialogs still showing are printed, each keyed by its own object.
        ShadowDialog.getShownDialogs().filter { it.isShowing }.forEach { report(it, "   dialog " + it.javaClass.simpleName, it.window!!.decorView) }
        // Counts the toasts already printed; each new one prints the latest toast's text.
        while (toasts < ShadowToast.shownToastCount()) {
            toasts++
            println("   toast: " + ShadowToast.getTextOfLatestToast())
        }
    }

    /** Prints the visible text under [root] when it is new or has changed. */
    private fun report(key: Any, title: String, root: View) {
        val texts = texts(root)
        // Unchanged text is not printed again.
        if (printed[key] == texts) return
        // Repeat reports say "now", and a screen without text prints as no text.
        println((if (key in printed) "$title now: " else "$title: ") + texts.joinToString(" | ").ifEmpty { "(no text)" })
        printed[key] = texts
    }
}
