/*
 * Posts and removes one ongoing notification that shows the notify_game layout and opens the app's
 * launch activity when tapped. A stored "Notify_Switch" flag controls it, and the flag counts as
 * on when it has never been set. switchNotify saves the flag and then shows or cancels the
 * notification. showNotification reads the same flag before building anything. Showing and
 * cancelling use the same fixed id, so showing again replaces the earlier notification.
 */
package com.dranero.happyfruitb.notify

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat

import com.dranero.happyfruitb.GameApplication
import com.dranero.happyfruitb.R
import com.zendera.module_base.utils.MultiChannelSharedUtil

class NotifycationUtil(private val mContext: Context) {

    private var notificationManager: NotificationManager
    private var notification: Notification? = null
    /**
     * Also used as the PendingIntent request code; cancel only removes a notification posted under
     * this same value.
     */
    private val NOTIFICATION_ID = Integer.MIN_VALUE

    init {
        notificationManager = mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    fun switchNotify(open: Boolean) {
        // The flag is saved first, so the check inside showNotification sees the new value and
        // goes on to post.
        MultiChannelSharedUtil.setParam(mContext, "Notify_Switch", open)
        if (open) {
            showNotification()
        } else {
            cancleNotification()
        }
    }

    fun isNotifyOpen(): Boolean {
        return MultiChannelSharedUtil.getParam(mContext, "Notify_Switch", true) as Boolean
    }

    fun showNotification() {
        // Returns without posting when the stored flag is false.
        if (!(MultiChannelSharedUtil.getParam(mContext, "Notify_Switch", true) as Boolean)) return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel =
                NotificationChannel("farm_game", mContext.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT)
            channel.description = "通知栏"
            channel.enableLights(false)
            channel.enableVibration(false)
            // With no sound, lights or vibration the channel is silent; Android keeps these
            // settings from when the channel is first created.
            channel.setSound(null, null)
            channel.vibrationPattern = longArrayOf(0L)
            notificationManager.createNotificationChannel(channel)
            notification = NotificationCompat.Builder(mContext, "farm_game")
                .setSmallIcon(R.mipmap.ic_logo)
                .setContentIntent(getDefaultIntent())
                .setCustomContentView(getContentViewSmall())
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setWhen(System.currentTimeMillis())
                .setOngoing(true)
                .setChannelId(channel.id)
                .build()
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = NotificationCompat.Builder(mContext, "farm_game")
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.ic_logo)
                .setContentIntent(getDefaultIntent())
                .setCustomContentView(getContentViewSmall())
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setDefaults(8)
                    // 不可清除
                .setOngoing(true)
                .setSound(null)
                .build()
        } else {
            // Below Jelly Bean the layout is set with setContent instead of setCustomContentView.
            notification = NotificationCompat.Builder(mContext, "farm_game")
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.ic_logo)
                .setContentIntent(getDefaultIntent())
                .setContent(getContentViewSmall())
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setDefaults(8)
                .setOngoing(true)
                .setSound(null)
                .build()
        }
        notificationManager.notify(NOTIFICATION_ID, notification)
    }

    fun cancleNotification() {
        notificationManager.cancel(NOTIFICATION_ID)
    }

    private fun getDefaultIntent(): PendingIntent {
        val pm = GameApplication.getApplication().packageManager
        val intent = pm.getLaunchIntentForPackage(GameApplication.getApplication().packageName)
        // The fixed request code with FLAG_UPDATE_CURRENT keeps reusing one PendingIntent and
        // updates it each time.
        return PendingIntent.getActivity(
            GameApplication.getApplication(),
            NOTIFICATION_ID,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    private fun getContentViewSmall(): RemoteViews {
        // Builds a new RemoteViews from the layout on each call and fills in no views.
        return RemoteViews(mContext.packageName, R.layout.notify_game)
    }

}
