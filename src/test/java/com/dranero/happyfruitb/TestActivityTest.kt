/*
 * Clicks every button of the test screen that the game opens and checks what each one does: it
 * shows a dialog of a given class, starts an activity, or makes the app ask the test server for an
 * ad place. The page is built from the intent that the game host started, so it is reached the way
 * the game reaches it. Ad places are mapped to ids first, so each ad button can be matched to its
 * request.
 */
package com.dranero.happyfruitb

import android.app.Dialog
import android.view.View
import android.widget.TextView
import com.dallevel.base.supergold.dialog.SuperGoldNoClickDialog
import com.dranero.happyfruitb.ad.placesAsked
import com.dranero.happyfruitb.ad.withAds
import com.dranero.happyfruitb.manager.CocosManager
import com.dranero.happyfruitb.ui.clock.ClockInActivity
import com.dranero.happyfruitb.ui.task.TaskListActivity
import com.dranero.happyfruitb.view.dialog.HongbaoNoAdDialog
import com.dranero.happyfruitb.view.dialog.HongbaoRewardDialog
import com.dranero.happyfruitb.view.dialog.NormalRewardDialog
import com.dranero.happyfruitb.view.dialog.SurprisedDialog
import com.zendera.module_base.TestServer
import com.zendera.module_base.waitFor
import org.cocos2dx.javascript.AppActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class TestActivityTest {
    /**
     * JUnit makes one instance per test, so each test gets its own server.
     */
    private val srv = TestServer().start()

    @After
    fun stop() = srv.server.shutdown()

    @Test
    fun eachButtonDoesWhatItsLineSays() {
        srv.withAds("gy_video_ad" to "video-1", "wallet_web_insertAd" to "insert-1", "gy_full_ad" to "full-1")
        val game = Robolectric.buildActivity(AppActivity::class.java).setup().get()
        CocosManager.openTest()
        val page = Robolectric.buildActivity(TestActivity::class.java, shadowOf(game).nextStartedActivity).setup().get()
        fun click(id: Int) = page.findViewById<View>(id).performClick()
        // waitFor polls until the latest dialog has the given class, so a dialog shown after
        // background work is also caught.
        fun shows(id: Int, type: Class<out Dialog>): Dialog {
            click(id)
            waitFor { type.isInstance(ShadowDialog.getLatestDialog()) }
            return ShadowDialog.getLatestDialog()
        }
        // Gives the class name of the activity the click started; the !! fails the test when no
        // activity was started.
        fun opens(id: Int) = click(id).let { shadowOf(page).nextStartedActivity.component!!.className }

        shows(R.id.btn_tixian, SuperGoldNoClickDialog::class.java)
        shows(R.id.btn_dialog_surprised, SurprisedDialog::class.java)
        shows(R.id.btn_dialog_hongbaoquan, HongbaoNoAdDialog::class.java)
        // The normal reward dialog opened from this button must show 100 as its number.
        assertEquals("100", shows(R.id.btn_dialog_normal, NormalRewardDialog::class.java).findViewById<TextView>(R.id.tv_number).text.toString())
        shows(R.id.btn_dialog_quick, HongbaoRewardDialog::class.java)
        assertEquals(TaskListActivity::class.java.name, opens(R.id.btn_dialog_zhuan))
        assertEquals(TaskListActivity::class.java.name, opens(R.id.btn_rank))
        assertEquals(ClockInActivity::class.java.name, opens(R.id.btn_clock))
        // Share is clicked with nothing checked, so the only requirement here is that it does not
        // throw.
        click(R.id.btn_share)

        click(R.id.btn_video_ad)
        click(R.id.btn_insert_ad)
        click(R.id.btn_full_ad)
        // The three ad requests may arrive in any order, so containsAll is used instead of
        // comparing lists.
        waitFor { srv.placesAsked().containsAll(listOf("video-1", "insert-1", "full-1")) }
    }
}
