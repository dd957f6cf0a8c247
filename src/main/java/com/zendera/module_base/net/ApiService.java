/*
 * Collects the request paths the base module's network layer sends, grouped by feature: login and
 * account, rewards and red packets, rankings, daily tasks, friend invites and withdrawals,
 * benefits, ad switches and version checks. Interface fields are implicitly public static final.
 * String constants like these are compile-time constants, inlined into each class that reads them,
 * so changing a path needs those classes recompiled.
 */
package com.zendera.module_base.net;

public interface ApiService {
    /** --------------账号相关 Start-------------- */
    String postSendEMS = "/login/v1/verification";                  //发送短信验证码
    String postLoginbyPsd = "/login/v1/phone";                      //密码登录
    String postLoginWithWx = "/login/v1/weixin";                   //微信登录
    String postTourists = "/login/v1/tourists";                    //游客登录
    String postBindWx = "/home/data/v1/binding/idCardOrOpenId";     //绑定身份证或微信
    String getForgetPwdUrl = "/login/v1/retrievePwd";               //重置密码
    String getRewardsInLoginHome = "/login/v1/query/withdraw/record";   //获取账号登录后获取领取的奖励列表
    /** --------------账号相关 End-------------- */

    String getCoralMainHintConfig = "/sysEnt/getVal";               //珊瑚奖励 配置文件
    String maxVideo = "/global/maxVideo/redirectInfo"; //获取视频跳转信息
    String recharge = "/addition/recharge/set";
    String getWaterList = "/my/page/gold/detail";        //金币明细分页
    String getRankList = "/rank/select/info";        //获取排行榜信息
    /**
     * Differs from getRankAward further down only by the /guoyuan prefix, so the two name separate
     * endpoints.
     */
    String getRankReward = "/rank/getRankAward";        //排行榜上榜领取奖励
    String getWaterDayTasks = "/guoyuan/daily/task/list";        //今日任务列表
    String getTaskReward = "/guoyuan/task/getTaskReward"; //领取任务列表奖励
    String getDayReward = "/guoyuan/daily/receive/reward"; //领取日常任务奖励

    /**
     * The three red-packet reward paths share the /redpacket/receive/reward tail and differ only
     * in their first segment.
     */
    String getSurprisedReward = "/surprise/redpacket/receive/reward";   //惊喜红包领取奖励接口
    String getFastReward = "/fast/redpacket/receive/reward";        //快速红包 领取奖励接口
    String getXuanfuReward = "/suspend/redpacket/receive/reward";  //悬浮红包 领取奖励接口

    /** --------------好友邀请页面相关 Start-------------- */
    String getInvitePageInfo = "/guoyuan/invite/friendsPage";        //邀请首页信息
    /**
     * checkInviteCode only validates a code, while inputInviteCode submits it; both sit under
     * /guoyuan/invite.
     */
    String checkInviteCode = "/guoyuan/invite/vilidate/inviteCode";  //校验邀请码
    String inputInviteCode = "/guoyuan/invite/inputInvitationCode";  //填写邀请码
    String getFriendList = "/guoyuan/invite/friendsList";         //邀请好友列表
    String inviteWithDraw = "/guoyuan/invite/friendsWithdrawal";    //好友邀请提现
    String getInviteWalletPage = "/guoyuan/invite/friendsWithdrawalPage";  //提现页
    String getWithDrawList = "/guoyuan/invite/withdrawalList";             //提现记录
    /**
     * getAddSsp and sendVideoTask use the /guoyuan/daily/add prefix, like the daily task paths
     * above, even though they are grouped with the invite section.
     */
    String getAddSsp = "/guoyuan/daily/add/ssp";  //SSP广告奖励接口
    String sendVideoTask = "/guoyuan/daily/add/video";  //视频任务接口
    /** --------------好友邀请页面相关 End-------------- */


    String clockIn = "/redpacket/click/redpacket";//执行领取
    String getClockInfo = "/redpacket/select/redpacket";    //打卡 确认信息

    String checkUpdate = "/setting/version";                       //版本更新
    String isDissmissShow = "/system/config/showFullOrInterstitialAd";      //插屏接口

    //专属红包记录
    String zhuanLog = "/guoyuan/dayActivity/cardRedPaper/log";
    //专属红包提现
    String zhuanWithDraw = "/guoyuan/dayActivity/cardRedPaper/signWithdrawal";
    //专属红包领取奖励
    String getZhuanReward = "/guoyuan/dayActivity/cardRedPaper/set";
    //获取专属红包信息
    String getZhuanInfo = "/guoyuan/dayActivity/cardRedPaper/get";

    //查询飞行类型教程视频是否可领取奖励
    String getFlyGuideVideoAward = "/system/config/receive/award";

    /**
     * 视频掉落开关接口
     */
    String ifShowCTR = "/system/config/ifShowVideoDrop";

    /**
     * 广告间隔时间
     */
    String intervalTime = "/global/video/intervalTime";

    /**
     * 珊瑚弹窗开关
     */
    String ifShowShanhuWindow = "global/v2/ifShowShanHuWindow";

    /**
     * 领取排行奖励
     */
    String getRankAward = "/guoyuan/rank/getRankAward";

    /*******福利模块*******/
    //福利页面列表
    String oneDayBenefitsList = "/fruit/shop/welfare/list";
    //上报完成任务状态
    String reportH5TimerTaskStatus = "/fruit/shop/welfare/upTaskStatus";
    //领取福利奖励
    String getBenefitsReward = "/fruit/shop/welfare/getTaskReward";
    //提现接口
    String oneDayBenefitsTiXian = "/guoyuan/new/welfare/diamond/exchange";

    /**
     * Separate from oneDayBenefitsTiXian: it sits under /fruit/shop/welfare with the other benefit
     * calls, not under /guoyuan/new/welfare.
     */
    String oneDayBenefitsTiXianNew = "/fruit/shop/welfare/received/reward";


    //查询头条广告是否可以开启
    String ifShowTT = "advertising/ifShowTouTiao";

    //查询YLB安装开关
    String ifShowYLBInstall = "/system/config/ifShowYLBInstall";
    //YLB安装奖励上报
    String ylbInstallAward = "/system/config/ylbInstallAward";

    //查询收益详情
    String getBenefitDetail = "/guoyuan/payTribute/yield/detail";
}
