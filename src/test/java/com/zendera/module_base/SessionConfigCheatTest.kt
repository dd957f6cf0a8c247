/*
 * Covers the user session, app config, ad place ids and the cheat-device check against TestServer.
 * initUser() runs UserManager.init and returns the callbacks seen, in order, once a remote result
 * or a failure arrives. The tests cover tourist login with and without a stored user, and the
 * clipboard invite code. They also cover globalConfig parsing, ad place selection by newUser, and
 * AppCheatManager matching installed packages against the server's list.
 */
package com.zendera.module_base

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.PackageInfo
import com.dranero.sspsdk.sdk.SdkManager
import com.zendera.module_base.manager.AppConfigManager
import com.zendera.module_base.manager.ad.AppAdManger
import com.zendera.module_base.manager.cheat.AppCheatManager
import com.zendera.module_base.manager.user.OnUserInitListener
import com.zendera.module_base.manager.user.UserManager
import com.zendera.module_base.manager.user.UserVo
import com.zendera.module_base.utils.FileUtils
import com.zendera.module_base.utils.MultiChannelSharedUtil
import com.zendera.module_base.utils.SdcardUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SessionConfigCheatTest {
    private val srv = TestServer().start()

    @After
    fun stop() = srv.server.shutdown()

    private fun initUser(): List<String> {
        val events = ArrayList<String>()
        UserManager.init(object : OnUserInitListener() {
            override fun onInitLocalSuccess() {
                events += "local"
            }
            override fun onInitRemoteSuccess() {
                events += "remote"
            }
            override fun onInitFailed() {
                events += "failed"
            }
        })
        // A stored user gives "local" first, so waiting for "remote" or "failed" covers both the
        // first start and later ones.
        waitFor { "remote" in events || "failed" in events }
        return events
    }

    @Test
    fun touristLoginStoresTheUserAndSendsItsTokenNextTime() {
        srv.answers["/api/login/v1/tourists"] = ok("""{"token":"t-9","user_id":9,"newUser":1,"if_first_time":0}""")
        assertEquals(listOf("remote"), initUser())
        // The first login has no stored user, so the form carries no token but does carry device
        // info with the app's package name.
        val form = srv.form("/api/login/v1/tourists")
        assertEquals("true", form["apiTokenRequired"])
        assertTrue(form["deviceInfo"]!!.contains("\"packageName\":\"${srv.app.packageName}\""))
        assertNull(form["token"])
        assertEquals(9, UserManager.getUserId())
        assertEquals("t-9", UserManager.getToken())
        assertTrue(UserManager.isLogin())
        // The user is persisted under the "sp_user" key, so the token appears in that stored
        // string.
        assertTrue((MultiChannelSharedUtil.getParam(srv.app, "sp_user", "") as String).contains("t-9"))

        // Clearing the recorded requests makes form() read the second login rather than the first.
        srv.requests.clear()
        // With the stored user, init reports "local" before "remote", and the login sends the
        // stored token.
        assertEquals(listOf("local", "remote"), initUser())
        assertEquals("t-9", srv.form("/api/login/v1/tourists")["token"])

        UserManager.clearUserInfo()
        assertNull(UserManager.getUserInfo())
        assertFalse(UserManager.isLogin())
    }

    @Test
    fun failedTouristLoginWithoutAStoredUserReportsFailure() {
        srv.answers["/api/login/v1/tourists"] = """{"resultCode":500,"msg":"down"}"""
        // A failed login with nothing stored yields only "failed".
        assertEquals(listOf("failed"), initUser())
    }

    @Test
    fun inviteCodeOnTheClipboardIsSentOnlyForALoggedInUser() {
        val clipboard = srv.app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Only the part after "&" is expected to be sent as the invitation code.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "kxsgd&AB12"))
        // The call with if_first_time -1 must send nothing; the second call, with 1, sends the
        // code.
        UserManager.saveUserInfo(UserVo().apply { if_first_time = -1 })
        UserManager.sendInviteCode()
        UserManager.saveUserInfo(UserVo().apply { if_first_time = 1 })
        UserManager.sendInviteCode()
        waitFor { srv.requests("/api/guoyuan/invite/inputInvitationCode").isNotEmpty() }
        // A short pause lets any stray second request arrive before the count is checked.
        Thread.sleep(100)
        assertEquals(1, srv.requests("/api/guoyuan/invite/inputInvitationCode").size)
        assertEquals(mapOf("invitationCode" to "AB12", "place" to "0"), srv.form("/api/guoyuan/invite/inputInvitationCode"))
    }

    @Test
    fun appConfigAndAdPlacesComeFromTheServerAndNewUsersGetTheNewVideoIds() {
        srv.answers["/api/global/globalConfig"] = ok("""{"adTimes":4,"videoIntervalTime":0,"appInstallPriority":"2,1"}""")
        AppConfigManager.getAppConfig()
        // The config loads asynchronously, and adTimes 4 shows up as intersTimes.
        waitFor { AppConfigManager.intersTimes == 4 }
        // A videoIntervalTime of 0 is expected to come out as 3.
        assertEquals(3, AppConfigManager.videoAdPlaySpaceTime)
        // "2,1" is split on commas, and the order is kept.
        assertEquals(listOf("2", "1"), AppConfigManager.getAppInstallPriority())

        UserManager.saveUserInfo(UserVo().apply { newUser = 1 })
        // The ad place list is cached in this file on external storage, and the test waits for it
        // to be written.
        val cache = SdcardUtil.getAppDefaultExternalPath(srv.app, "ad_config_file.txt")
        AppAdManger.getInstance().loadAdPlaceIdConfig()
        waitFor { FileUtils.readFileToString(cache) != null }
        assertTrue(FileUtils.readFileToString(cache)!!.contains("video-new-1"))
        // For a new user, gy_video_ad resolves to the id of the gy_video_ad_new entry, while other
        // names keep their own ids.
        assertEquals("video-new-1", AppAdManger.getInstance().getAdPlaceId("gy_video_ad"))
        assertEquals("splash-1", AppAdManger.getInstance().getAdPlaceId("gy_splash_ad"))
        UserManager.saveUserInfo(UserVo().apply { newUser = 0 })
        // The lookup uses the user stored at call time, so switching newUser to 0 returns the
        // regular id without reloading.
        assertEquals("video-1", AppAdManger.getInstance().getAdPlaceId("gy_video_ad"))
        // BaseConstants.init started the ad SDK with the module's keys.
        assertEquals(SdkAccount.MSSP_KEY, SdkManager.getInstance().requestInfo()["key"])
        assertEquals(SdkAccount.MSSP_APP_ID, SdkManager.getInstance().requestInfo()["appId"])
    }

    @Test
    fun cheatDeviceIsOneWithAnInstalledPackageFromTheServersList() {
        // Installs a package that the server's list will name later.
        shadowOf(srv.app.packageManager).installPackage(PackageInfo().apply { packageName = "com.example.cheat.speedup" })
        val answers = ArrayList<Boolean>()
        srv.answers["/api/setting/getCheatAppList"] = """{"resultCode":500,"msg":"down"}"""
        // When fetching the list fails, the answer is false.
        AppCheatManager.getInstance().isCheatDevice { answers += it }
        waitFor { answers.size == 1 }
        srv.answers["/api/setting/getCheatAppList"] = ok("""["com.example.other","com.example.cheat.speedup"]""")
        // Answers are expected to be false, true, false: a failed fetch, then a list containing
        // the package, then a fresh list without it.
        AppCheatManager.getInstance().isCheatDevice { answers += it }
        waitFor { answers.size == 2 }
        // The list is fetched once; a fresh fetch without the package answers false.
        AppCheatManager::class.java.getDeclaredField("remoteAppList").apply { isAccessible = true }.set(AppCheatManager.getInstance(), null)
        srv.answers["/api/setting/getCheatAppList"] = ok("""["com.example.other"]""")
        AppCheatManager.getInstance().isCheatDevice { answers += it }
        waitFor { answers.size == 3 }
        assertEquals(listOf(false, true, false), answers)
        // Each of the three checks hits the server: the failed fetch is not kept, and the third
        // check runs after remoteAppList is reset.
        assertEquals(3, srv.requests("/api/setting/getCheatAppList").size)
    }
}
