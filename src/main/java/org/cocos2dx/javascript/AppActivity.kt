package org.cocos2dx.javascript

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.dallevel.base.supergold.SuperGoldHelper
import com.dranero.happyfruitb.R
import com.dranero.happyfruitb.ad.cvr.CvrApkUtils
import com.dranero.happyfruitb.manager.BusManager
import com.dranero.happyfruitb.manager.CocosManager
import com.dranero.sspsdk.ads.view.EAdNativeExpressView
import com.eightbitlab.rxbus.Bus
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.zendera.module_base.manager.ad.AppAdManger
import com.zendera.module_base.manager.ad.AppAdService
import com.zendera.module_base.third.listener.umeng.ShareContentType
import com.zendera.module_base.third.listener.umeng.ShareContentVo
import com.zendera.module_base.third.listener.umeng.UMShareHelper
import com.zendera.module_base.utils.SimpleGetSdkNativeExpressAdUtils
import org.cocos2dx.lib.Cocos2dxActivity

/**
 * The game host. While it lives the bus reaches the game through BusManager. When the game shows
 * again it is told to refresh, and the super red packet's follow-up goes on. On the game's
 * request it shares a score card and shows an ad along the bottom, reloaded every
 * BOTTOM_AD_REFRESH_MS while the timer runs (startTime).
 */
class AppActivity : Cocos2dxActivity() {

    private lateinit var bottomAd: FrameLayout
    private var bottomAdKey: String? = null
    private var bottomAdDesc = ""
    private var shownBefore = false
    private val handler = Handler(Looper.getMainLooper())
    private val refreshBottomAd = object : Runnable {
        override fun run() {
            bottomAdKey?.let { loadBottomAd(it) }
            handler.postDelayed(this, BOTTOM_AD_REFRESH_MS)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        current = this
        bottomAd = FrameLayout(this)
        mFrameLayout.addView(
            bottomAd,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM)
        )
        BusManager.registerBus(this)
    }

    override fun onResume() {
        super.onResume()
        if (shownBefore) {
            CocosManager.refreshPage()
            // The apk that the super red packet's ad left behind is picked up before its follow-up.
            if (SuperGoldHelper.isBeginning) CvrApkUtils.copy(this, SuperGoldHelper.plantForm)
            SuperGoldHelper.onResume(this)
        }
        shownBefore = true
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        clearBottomAd()
        Bus.unregister(this)
        super.onDestroy()
    }

    /** Shares a card with the score and the share of players beaten to WeChat. */
    fun toShare(score: String, percentage: String) {
        val bitmap = Bitmap.createBitmap(720, 960, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.parseColor("#FFF1D7"))
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.textAlign = Paint.Align.CENTER
        listOf(
            Triple("开心水果店", 56f, 240f), Triple("我的得分", 44f, 400f),
            Triple(score, 110f, 540f), Triple("超过了$percentage%的玩家", 44f, 700f)
        ).forEach { (text, size, y) ->
            paint.textSize = size
            paint.color = Color.parseColor(if (text == score) "#E8001C" else "#915931")
            canvas.drawText(text, 360f, y, paint)
        }
        val vo = ShareContentVo().apply {
            shareContentType = ShareContentType.WORD_IMAGE
            title = "开心水果店"
            bitmapImage = bitmap
            iconSource = R.mipmap.ic_logo
        }
        UMShareHelper.getInstance().shareContent(this, SHARE_MEDIA.WEIXIN, vo, object : UMShareListener {
            override fun onStart(media: SHARE_MEDIA?) {}
            override fun onResult(media: SHARE_MEDIA?) {}
            override fun onError(media: SHARE_MEDIA?, t: Throwable?) {}
            override fun onCancel(media: SHARE_MEDIA?) {}
        })
    }

    /** The game's native ad along the bottom, for desc; false takes it away. */
    fun isShowBottomAd(show: Boolean, desc: String) {
        showBottomAd(if (show) AppAdService.GY_NATIVE_AD else null, desc)
    }

    /** The banner along the bottom; false takes it away. */
    fun loadBottomBannerAd(show: Boolean) {
        showBottomAd(if (show) AppAdService.REWARD_HOME_BOTTOM_BANNER else null, "底部banner")
    }

    /** Runs or stops the bottom ad's reload timer: the game is in front again, or went away. */
    fun startTime(run: Boolean) {
        handler.removeCallbacks(refreshBottomAd)
        if (run) handler.postDelayed(refreshBottomAd, BOTTOM_AD_REFRESH_MS)
    }

    private fun showBottomAd(adKey: String?, desc: String) {
        bottomAdKey = adKey
        bottomAdDesc = desc
        if (adKey == null) {
            startTime(false)
            clearBottomAd()
        } else {
            loadBottomAd(adKey)
            startTime(true)
        }
    }

    private fun loadBottomAd(adKey: String) {
        val placeId = AppAdManger.getInstance().getAdPlaceId(adKey)
        SimpleGetSdkNativeExpressAdUtils().loadAd(this, placeId, resources.displayMetrics.widthPixels, 0, bottomAd, bottomAdDesc)
    }

    private fun clearBottomAd() {
        for (i in 0 until bottomAd.childCount) (bottomAd.getChildAt(i) as? EAdNativeExpressView)?.destroy()
        bottomAd.removeAllViews()
    }

    companion object {
        private const val BOTTOM_AD_REFRESH_MS = 30_000L
        private var current: AppActivity? = null

        /** The running game host. */
        @JvmStatic
        fun getActivity(): AppActivity = current!!
    }
}
