/*
 * Plain mutable fields, one per setting, that stay 0 or null until filled from the server's
 * answer; gyVideoCtrInfo stays null when the answer has none.
 */
package com.zendera.module_base.manager

import com.zendera.module_base.manager.ad.CtrConfig

/**
 * The server's app-wide settings (GET global/globalConfig).
 */
class GlobalConfig {
    var adTimes: Int = 0
    var appBackgroundSeconds: Int = 0
    var elevenShowTimes: Int = 0
    var videoIntervalTime: Int = 0
    var gyVideoCtrInfo: CtrConfig? = null
    /** Install order of the download ad sources, comma separated, e.g. "1,2,3". */
    var appInstallPriority: String? = null
}
