/*
 * Ties one activity to the update flow. showDialog asks the server; a newer versionCode stores the
 * UpdateVo and shows UpdateConfirmDialog with this class as its click listener. Choosing update
 * starts DownloadService. When that service broadcasts a failed result, the receiver shows the
 * dialog again from the stored UpdateVo unless one is still showing. registerUpdateReceiver must
 * run before a failure can be heard, and the receiver is removed on destroy when the activity is a
 * LifecycleOwner.
 */
package com.dranero.happyfruitb.manager

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.dranero.happyfruitb.service.DownloadService
import com.dranero.happyfruitb.ui.mine.PersonalNet
import com.dranero.happyfruitb.view.dialog.UpdateConfirmDialog
import com.dranero.happyfruitb.vo.UpdateVo
import com.zendera.module_base.retrofit.Subscriber
import com.zendera.module_base.utils.DeviceUtils
import com.zendera.module_base.utils.ToastUtils

/**
 * The dialogs a screen shows by itself when it opens: the update offer when the server has a
 * newer version. A failed download offers the update again.
 */
class MainAutoShowDialogManager(private val activity: Activity) : UpdateConfirmDialog.OnUpdateClickListener {

    private var updateVo: UpdateVo? = null
    private var updateDialog: UpdateConfirmDialog? = null

    private val updateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val vo = updateVo
            // Success, no offer made yet, or a closing activity all leave nothing to offer again;
            // a missing extra counts as failure.
            if (intent.getBooleanExtra(DownloadService.EXTRA_OK, false) || vo == null || activity.isFinishing) return
            // Keeps a second dialog from stacking over one still open, as with a forced update
            // whose dialog stays up.
            if (updateDialog?.isShowing != true) showUpdate(vo)
        }
    }

    /** Listens for the download's result while the activity lives. */
    fun registerUpdateReceiver() {
        val filter = IntentFilter(DownloadService.ACTION_DOWNLOADED)
        // The API 33 overload marks the receiver not exported; DownloadService limits its
        // broadcast to this package, so the broadcast still arrives.
        if (Build.VERSION.SDK_INT >= 33) {
            activity.registerReceiver(updateReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            activity.registerReceiver(updateReceiver, filter)
        }
        (activity as? LifecycleOwner)?.lifecycle?.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) activity.unregisterReceiver(updateReceiver)
        })
    }

    fun showDialog() {
        PersonalNet.checkUpdate(activity, object : Subscriber<UpdateVo>() {
            override fun onResult(t: UpdateVo?) {
                // Example: a server versionCode of 12 against an installed 11 shows the offer; 11
                // or lower, or a null result, shows nothing.
                if (t != null && !activity.isFinishing &&
                    t.versionCode > DeviceUtils.getCurrentVersionCode(activity.applicationContext)
                ) {
                    updateVo = t
                    showUpdate(t)
                }
            }
        })
    }

    private fun showUpdate(vo: UpdateVo) {
        // Each call builds a new dialog, and only the newest one is kept in updateDialog.
        val dialog = UpdateConfirmDialog(activity, vo)
        dialog.setOnUpdateClickListener(this)
        dialog.show()
        updateDialog = dialog
    }

    override fun doUpdate(updateVo: UpdateVo?) {
        val vo = updateVo ?: return
        activity.startService(
            Intent(activity, DownloadService::class.java)
                .putExtra("downloadUrl", vo.downloadUrl)
                .putExtra("forceUpdate", vo.forceUpdate)
        )
        // forceUpdate 0 dismisses the dialog while the download runs; any other value leaves it
        // showing and toasts that the download is underway.
        if (vo.forceUpdate == 0) updateDialog?.dismiss() else ToastUtils.showLong("新版本下载中...")
    }

    override fun doCancel(forceUpdate: Int) {
        // Toasts that the current version can no longer be used, whatever forceUpdate is.
        ToastUtils.show("现有版本已不可用，请更新到最新版！")
    }
}
