/*
 * Each start command downloads on its own thread into update.apk, under the external files folder
 * or internal storage when that is missing. It then returns to the main thread to broadcast the
 * result, install or toast, and stop. stopSelf with the start id stops the service only once the
 * most recent start has been handled.
 */
package com.dranero.happyfruitb.service

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import com.dranero.happyfruitb.ad.cvr.CvrFileUtils
import com.zendera.module_base.utils.ToastUtils
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException

/**
 * Downloads the new version's apk from the "downloadUrl" extra and hands it to the installer.
 * Each result is also broadcast inside the app (ACTION_DOWNLOADED, EXTRA_OK) for the screen that
 * offered the update.
 */
class DownloadService : Service() {

    private val main = Handler(Looper.getMainLooper())

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val url = intent?.getStringExtra("downloadUrl")
        if (url.isNullOrEmpty()) {
            stopSelf(startId)
        } else {
            Thread { download(url, startId) }.start()
        }
        // Not sticky: a killed service is not restarted, so an interrupted download is dropped.
        return START_NOT_STICKY
    }

    private fun download(url: String, startId: Int) {
        val file = File(getExternalFilesDir(null) ?: filesDir, "update.apk")
        val ok = try {
            // use closes the response on every path; a non-2xx status or a missing body gives
            // false without touching the file.
            OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
                val body = response.body()
                if (response.isSuccessful && body != null) {
                    // Streams to disk so the apk is never held whole in memory; an existing
                    // update.apk is overwritten.
                    file.outputStream().use { body.byteStream().copyTo(it) }
                    true
                } else false
            }
        } catch (e: IOException) {
            false
        } catch (e: IllegalArgumentException) {
            false // not an http(s) url
        }
        // The toast and installer start run on the main thread; the broadcast goes first and, with
        // setPackage, reaches only this app's receivers.
        main.post {
            sendBroadcast(Intent(ACTION_DOWNLOADED).setPackage(packageName).putExtra(EXTRA_OK, ok))
            if (ok) CvrFileUtils.installApk(this, file.path) else ToastUtils.show("新版本下载失败")
            stopSelf(startId)
        }
    }

    companion object {
        const val ACTION_DOWNLOADED = "com.dranero.happyfruitb.UPDATE_DOWNLOADED"
        const val EXTRA_OK = "ok"
    }
}
