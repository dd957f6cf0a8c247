/*
 * A mutable share description filled field by field; its defaults give a WORD_IMAGE share with an
 * empty title, no image and icon id 0.
 */
package com.zendera.module_base.third.listener.umeng

import android.graphics.Bitmap

/** One share: its kind, title, image and the app icon (a drawable id) shown with it. */
class ShareContentVo {
    var shareContentType: ShareContentType = ShareContentType.WORD_IMAGE
    var title: String = ""
    var bitmapImage: Bitmap? = null
    var iconSource: Int = 0
}
