/*
 * Both fields start as empty strings and can be changed.
 */
package com.zendera.module_base.manager.ad

/**
 * One ad place: the app's key for it ([adName]) and the ad SDK's place id ([adId]).
 */
class AdConfigVo {
    var adName: String = ""
    var adId: String = ""
}
