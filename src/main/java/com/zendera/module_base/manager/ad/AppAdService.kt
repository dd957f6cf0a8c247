package com.zendera.module_base.manager.ad

/**
 * app 广告位配置服务
 */
object AppAdService {
    /**
     * These are mutable vars. FARM_DOUBLE_COIN_* share "gy_native_ad" and
     * FARM_HOME_COME_BACK_DIALOG_HAPPY_GET shares "gy_video_ad", so each resolves to the same
     * place id as the key it shares.
     */
    var GY_SPLASH_AD:String="gy_splash_ad"
    /** 果园原生信息流广告 */
    var GY_NATIVE_AD:String="gy_native_ad"
    //  果园激励视频广告
    var GY_VIDEO_AD:String="gy_video_ad"
    //  果园激励视频广告
    var GY_VIDEO_FLY_AD:String="gy_default_fly_video_ad"
    //  果园icon广告
    var FARM_GAME_ICON:String="gy_game_icon_ad"
    // 全屏插屏广告
    var GY_FULL_AD:String="gy_full_ad"
    /// 果园 视频双倍收益 弹窗大图 视图样式广告
    var FARM_DOUBLE_COIN_BEFORE_DIALOG_BIG_IMG:String="gy_native_ad"

    /// 果园 视频双倍收益 领取完奖励之后的大图
    var FARM_DOUBLE_COIN_AFTER_DIALOG_BIG_IMG:String="gy_native_ad"

    /// 果园 新用户 自定义信息流广告 激励视频之后奖励弹窗  走自定义的广告样式
    var GY_NATIVE_CUSTOM_AD_NEW:String="gy_native_custom_ad_new"

    /// 果园 回家领取奖励 4个 还可以领取现金 领取奖励的弹窗广告
    var FARM_HOME_COME_BACK_DIALOG_HAPPY_GET:String="gy_video_ad"

     //果园中心 全屏广告
     var ORCHARD_CONFIG_INTERSTITIAL:String="web_game_turn_insertAd"

    //钱包WEB插屏
    var WALLET_WEB_INSERTAD:String="wallet_web_insertAd"

    //钱包主页 banner广告位
    var REWARD_HOME_BOTTOM_BANNER:String="home_bottom_banner"

}
