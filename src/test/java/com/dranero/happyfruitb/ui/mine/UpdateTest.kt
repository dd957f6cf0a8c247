/*
 * Checks the update flow against the installed version code from DeviceUtils. A higher code offers
 * UpdateConfirmDialog, and confirming starts DownloadService, which fetches the APK and opens the
 * installer. A forced update refuses cancel and keeps the dialog up, and an equal code toasts that
 * it is already the latest. version() writes the version answer with a download URL on the same
 * server, so the file is also served locally.
 */
package com.dranero.happyfruitb.ui.mine

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import com.dranero.happyfruitb.R
import com.dranero.happyfruitb.service.DownloadService
import com.dranero.happyfruitb.toast
import com.dranero.happyfruitb.ui.login.LoginWxActivity
import com.dranero.happyfruitb.view.dialog.UpdateConfirmDialog
import com.zendera.module_base.TestServer
import com.zendera.module_base.ok
import com.zendera.module_base.utils.DeviceUtils
import com.zendera.module_base.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class UpdateTest {
    private val srv = TestServer().start()
    private val installed = DeviceUtils.getCurrentVersionCode(srv.app)

    @After
    fun stop() = srv.server.shutdown()

    /**
     * force is 1 for a forced update and 0 otherwise, as the tests use it.
     */
    private fun version(code: Int, force: Int) {
        srv.answers["/api/setting/version"] =
            ok("""{"versionCode":$code,"downloadUrl":"${srv.server.url("/files/new.apk")}","forceUpdate":$force}""")
    }

    private fun offered(): UpdateConfirmDialog {
        waitFor { ShadowAlertDialog.getLatestAlertDialog() is UpdateConfirmDialog }
        return ShadowAlertDialog.getLatestAlertDialog() as UpdateConfirmDialog
    }

    @Test
    fun aHigherVersionIsOfferedThenDownloadedFromTheServerAndInstalled() {
        version(installed + 1, 0)
        srv.answers["/files/new.apk"] = "APK-BYTES"
        val page = Robolectric.buildActivity(UserActivity::class.java).setup().get()
        page.findViewById<View>(R.id.rl_update).performClick()
        val dialog = offered()
        // The version request sends the device IMEI as deviceId.
        assertEquals(DeviceUtils.getDeviceIMEI(srv.app), srv.requests("/api/setting/version")[0].requestUrl!!.queryParameter("deviceId"))
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertFalse(dialog.isShowing)

        val start = shadowOf(srv.app).nextStartedService
        assertEquals(DownloadService::class.java.name, start.component!!.className)
        // Robolectric only records the startService intent, so the service is created and started
        // by hand from it.
        Robolectric.buildService(DownloadService::class.java, start).create().startCommand(0, 1)
        var install: Intent? = null
        waitFor { install = shadowOf(srv.app).nextStartedActivity; install != null }
        assertEquals(Intent.ACTION_VIEW, install!!.action)
        assertEquals("application/vnd.android.package-archive", install!!.type)
        // The APK is written as update.apk in the external files dir, or in filesDir when that is
        // null, and holds exactly the served body.
        assertEquals("APK-BYTES", File(srv.app.getExternalFilesDir(null) ?: srv.app.filesDir, "update.apk").readText())
    }

    @Test
    fun aForcedUpdateKeepsTheDialogAndRefusesCancel() {
        version(installed + 1, 1)
        val page = Robolectric.buildActivity(UserSettingActivity::class.java).setup().get()
        page.findViewById<View>(R.id.rl_update_setting).performClick()
        val dialog = offered()
        // Cancel on a forced update only toasts, and the dialog stays up.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        assertEquals("现有版本已不可用，请更新到最新版！", toast())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals("新版本下载中...", toast())
        assertTrue(dialog.isShowing)
        // The download URL extra ends with the served file's name.
        assertEquals("new.apk", shadowOf(srv.app).nextStartedService.getStringExtra("downloadUrl")!!.substringAfterLast("/"))
    }

    @Test
    fun theSameVersionIsAlreadyTheLatest() {
        version(installed, 1)
        val page = Robolectric.buildActivity(UserSettingActivity::class.java).setup().get()
        page.findViewById<View>(R.id.rl_update_setting).performClick()
        // Both the request and a toast are awaited, so the check below does not run before the
        // reply has been handled.
        waitFor { srv.requests("/api/setting/version").isNotEmpty() && toast() != null }
        assertEquals("已是最新版本！", toast())
        // Equal version codes show no update dialog.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog() is UpdateConfirmDialog)
    }

    @Test
    fun theLoginScreenOffersAHigherVersionByItself() {
        version(installed + 1, 0)
        // Building the login screen alone is enough for it to ask for the version and offer the
        // update.
        Robolectric.buildActivity(LoginWxActivity::class.java).setup()
        offered().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals(DownloadService::class.java.name, shadowOf(srv.app).nextStartedService.component!!.className)
    }
}
