/*
 * A singleton that turns one ShareContentVo into one Umeng share, passing its title and bitmap to
 * the platform chosen by media. The listener hears the result.
 */
package com.zendera.module_base.third.listener.umeng

import android.app.Activity
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

/** Shares content through Umeng. */
class UMShareHelper private constructor() {
    companion object {
        private val instance = UMShareHelper()

        @JvmStatic
        fun getInstance() = instance
    }

    fun shareContent(activity: Activity, media: SHARE_MEDIA, vo: ShareContentVo, listener: UMShareListener) {
        // Uses the UMShareAPI obtained for this activity.
        UMShareAPI.get(activity).share(activity, media, vo.title, vo.bitmapImage, listener)
    }
}
