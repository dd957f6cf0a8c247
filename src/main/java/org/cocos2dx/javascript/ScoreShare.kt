/*
 * Draws a fixed 720 by 960 score card in memory and hands it to the share helper as a
 * text-and-image share to WeChat. The four text lines are centred on the card and drawn in one
 * loop. The share callbacks are all empty, so the caller learns nothing of success, failure or
 * cancel.
 */
package org.cocos2dx.javascript

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import com.dranero.happyfruitb.R
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.zendera.module_base.third.listener.umeng.ShareContentType
import com.zendera.module_base.third.listener.umeng.ShareContentVo
import com.zendera.module_base.third.listener.umeng.UMShareHelper

/** Shares a card with the game score and the share of players it beats to WeChat. */
fun shareScore(activity: Activity, score: String, percentage: String) {
    // ARGB_8888 keeps four bytes a pixel, so the card takes 720 × 960 × 4 = 2,764,800 bytes.
    val bitmap = Bitmap.createBitmap(720, 960, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    canvas.drawColor(Color.parseColor("#FFF1D7"))
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    paint.textAlign = Paint.Align.CENTER
    // Each triple is text, text size and baseline y, and with centre alignment x 360 is the card's
    // middle. The percentage gets a percent sign appended, so "85" is drawn as 85%.
    listOf(
        Triple("开心水果店", 56f, 240f), Triple("我的得分", 44f, 400f),
        Triple(score, 110f, 540f), Triple("超过了$percentage%的玩家", 44f, 700f)
    ).forEach { (text, size, y) ->
        paint.textSize = size
        // The score line is picked out by its baseline 540, so moving that line's y without
        // changing this check would draw it in the label colour.
        paint.color = Color.parseColor(if (y == 540f) "#E8001C" else "#915931")
        canvas.drawText(text, 360f, y, paint)
    }
    val vo = ShareContentVo().apply {
        shareContentType = ShareContentType.WORD_IMAGE
        title = "开心水果店"
        bitmapImage = bitmap
        iconSource = R.mipmap.ic_logo
    }
    UMShareHelper.getInstance().shareContent(activity, SHARE_MEDIA.WEIXIN, vo, object : UMShareListener {
        override fun onStart(media: SHARE_MEDIA?) {}
        override fun onResult(media: SHARE_MEDIA?) {}
        override fun onError(media: SHARE_MEDIA?, t: Throwable?) {}
        override fun onCancel(media: SHARE_MEDIA?) {}
    })
}
