/*
 * Names the integer codes and action strings that screens post and listen for on the rxbus Bus,
 * and wraps the common posts in one-line senders. Most senders post the bare Int code. getReward
 * instead posts a BusEvent carrying the code and an amount, so listeners must check the event type
 * as well as the number.
 */
package com.zendera.module_base

import com.eightbitlab.rxbus.Bus

object BusManager {

    //内容刷新、返回游戏刷新
    const val CODE_GAME = 0;
    //任务刷新
    const val CODE_FINISH = 7;


    const val ACTION_GET_BUBBLE = "action://get_bubble"

    const val ACTION_ZHUAN_FA = "action://wx_zhuanfa"

    const val ACTION_XIAO_SHUO = "action://xiaoshuo"

    /**
     * 刷新日期
     */
    const val CODE_CLOCK = 9;

    /**
     * 返回游戏页面
     */
    const val CODE_BACK2GAME = 100;

    /**
     * 切换到后台
     */
    const val CODE_GAME2BACK = 104;

    /**
     * 登陆失效
     */
    const val CODE_TOKEN_PAST = 102;

    /**
     * 静音发生变化
     */
    const val CODE_AUDIO_CHANGE = 103;

    /**
     * 关闭游戏主页面
     */
    const val CODE_DESTORY = 109;

    const val CODE_TASK = 110;

    fun refreshTaskList() {
        // Const values are compile-time constants, so it can use one that is declared further down
        // the object.
        Bus.send(CODE_TASK_LIST_REFRESH)
    }

    /**
     * 判断是否显示插屏广告
     */
    const val CODE_IF_SHOW_INSERT_AD = 8;


    /**
     * 任务界面所有任务视频刷新
     */
    const val ACTION_TASK_VIDEO = "action://task_video"

    fun ifShowTT() {
        Bus.send(CODE_QUERY_TOUTIAO)
    }

    fun videoFailed() {
        Bus.send(CODE_VIDEO_FAILED)
    }

    /**
     * 航班列表任务视频刷新
     */
    const val ACTION_TASK_FLY_VIDEO = "action://task_fly_video"

    /**
     * 领取完奖励之后刷新积分
     */
    const val ACTION_LOOK_VIDEO = "action://look_video"

    //赢取大量金币任务列表刷新
    const val ACTION_HIGH_TASK = "action://high_task"

    //航班引导界面按钮被点击
    const val ACTION_FLY_GUIDE_CLICK = "action://fly_guide_clicked"

    fun refreshGame() {
        Bus.send(CODE_GAME)
    }

    fun refreshClock() {
        Bus.send(CODE_CLOCK)
    }

    fun back2Game() {
        Bus.send(CODE_BACK2GAME)
    }

    fun game2Back() {
        Bus.send(CODE_GAME2BACK)
    }

    fun tokenPast() {
        Bus.send(CODE_TOKEN_PAST)
    }

    fun audioChanged() {
        Bus.send(CODE_AUDIO_CHANGE)
    }

    fun destoryGame() {
        Bus.send(CODE_DESTORY)
    }


    /**
     * 任务界面销毁
     */
    const val CODE_TASK_LIST_DESTORY = 120;

    /**
     * 列表刷新
     */
    const val CODE_TASK_LIST_REFRESH = 121;

    const val CODE_QUERY_TOUTIAO = 122;


    /**
     * 领取现金奖励
     */
    const val CODE_REWARD = 120
    /**
     * The amount travels with the code inside the BusEvent, and nothing here checks its range.
     */
    fun getReward(amount: Int) {
        Bus.send(BusEvent(CODE_REWARD, amount))
    }


    /**
     * 提现成功
     */
    const val CODE_WALLET_WITH_DRAW = 122
    const val CODE_VIDEO_FAILED = 124

    /**
     * The reward, withdraw and video result codes use the same Int scheme as the senders above.
     */
    const val CODE_VIDEO_SUCCESS = 6;
}
