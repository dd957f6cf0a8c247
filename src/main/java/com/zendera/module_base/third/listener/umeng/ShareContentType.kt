/*
 * A single-value enum, used as ShareContentVo's default.
 */
package com.zendera.module_base.third.listener.umeng

/** What a share carries; WORD_IMAGE is a title with an image. */
enum class ShareContentType {
    WORD_IMAGE
}
