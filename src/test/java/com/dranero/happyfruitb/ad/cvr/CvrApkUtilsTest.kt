/*
 * Checks how CvrApkUtils finds apks left by three ad sources, orders them by the server's install
 * priority, keeps only the uninstalled ones, deletes them and opens an installed app. Each source
 * leaves one apk. One is a file under com_qq_e_download, one is an own ad's completed download
 * that gets copied into ad_my_cache, and one is a file whose path was saved with saveCSJPath.
 */
package com.dranero.happyfruitb.ad.cvr

import com.dranero.adcommon.ads.adbean.AdEmarNativeInfoDataImp
import com.dranero.adcommon.utils.ClickActionDealUtils
import com.dranero.happyfruitb.finishDownload
import com.dranero.happyfruitb.installApp
import com.dranero.happyfruitb.leftApk
import com.google.gson.Gson
import com.zendera.module_base.TestServer
import com.zendera.module_base.manager.AppConfigManager
import com.zendera.module_base.ok
import com.zendera.module_base.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CvrApkUtilsTest {
    private val srv = TestServer().start()
    private val app = srv.app

    @After
    fun stop() = srv.server.shutdown()

    @Test
    fun findsLeftApksInTheServersInstallOrderKeepsTheUninstalledDeletesAndOpens() {
        val gdt = leftApk(app, "com_qq_e_download/apk/g.apk", "com.example.gdt")
        // An own ad's download (landing type 1), completed.
        ClickActionDealUtils.onAdClickEvent(app, Gson().fromJson("""{"title":"y","click_url":"https://dl.example/y.apk","landing_type":1}""",
            AdEmarNativeInfoDataImp::class.java), null)
        finishDownload(app, "com.example.ylb")
        // This apk is registered without being written, so its existence after copy() shows that
        // copy created it.
        val copied = leftApk(app, "ad_my_cache/y.apk", "com.example.ylb", write = false)
        val csj = leftApk(app, "ByteDownload/c.apk", "com.example.csj")
        CvrApkUtils.saveCSJPath(app, csj.path)
        // Saving the same path twice, then a path with no file behind it, checks that the list
        // shows neither a duplicate nor a missing file.
        CvrApkUtils.saveCSJPath(app, csj.path)
        CvrApkUtils.saveCSJPath(app, File(app.externalCacheDir, "other/c.apk").path)
        CvrApkUtils.copy(app, null)
        assertTrue(copied.exists())
        // The priority 2,3,1 must turn the listing order into CSJ, GDT, YLB, as the asserts below
        // check.
        srv.answers["/api/global/globalConfig"] = ok("""{"appInstallPriority":"2,3,1"}""")
        AppConfigManager.getAppConfig()
        waitFor { AppConfigManager.getAppInstallPriority() == listOf("2", "3", "1") }
        // Only gdt is installed, so only gdt drops out of the uninstalled list.
        installApp(app, "com.example.gdt")

        val all = CvrApkUtils.getAllApkInfos(app, null)
        assertEquals(listOf("com.example.csj", "com.example.gdt", "com.example.ylb"), all.map { it.apkPackageName })
        assertEquals(listOf(CvrPlatform.PLAT_CSJ, CvrPlatform.PLAT_GDT, CvrPlatform.PLAT_YLB), all.map { it.platform })
        assertEquals(listOf(copied.path), CvrApkUtils.getAllApkInfos(app, CvrPlatform.PLAT_YLB).map { it.apkPath })
        assertEquals(listOf("com.example.csj", "com.example.ylb"), CvrApkUtils.getUnInstalledApkInfos(app, null).map { it.apkPackageName })

        // Deleting the CSJ entry clears the saved paths but keeps its file, while the GDT and YLB
        // deletes remove their files.
        CvrApkUtils.delete(app, all[0])
        assertTrue(csj.exists())
        assertTrue(CvrApkUtils.getCSJ(app).isEmpty())
        CvrApkUtils.delete(app, all[1])
        assertFalse(gdt.exists())
        CvrApkUtils.delete(app, CvrPlatform.PLAT_YLB)
        assertFalse(copied.exists())
        assertTrue(CvrApkUtils.getAllApkInfos(app, null).isEmpty())

        // The toast may come after the start, so the test waits for it.
        CvrApkUtils.openApp(app, "com.example.gdt")
        assertEquals("com.example.gdt", shadowOf(app).nextStartedActivity.`package`)
        waitFor { ShadowToast.getTextOfLatestToast() == "试玩5秒可领取奖励" }
    }
}
