/*
 * Groups constants by screen in nested classes. Each constant is a two-element String array, with
 * the id at index 0 and the display name at index 1. In every group but AD, the id is the
 * constant's name in lower case. In AD the constant names are camel case, so onAdRequest maps to
 * ad_request.
 */
package com.zendera.module_base.burypoint;

/**
 * The tracked buttons and views, each {id, display name}, grouped by screen.
 */
public final class BusyPointButtonViewQuery {

    /**
     * Ad lifecycle steps: request, then load or error, then show, click and close.
     */
    public static final class AD {
        public static final String[] onAdRequest = {"ad_request", "广告请求"};
        public static final String[] onAdLoad = {"ad_load", "广告加载成功"};
        public static final String[] onAdError = {"ad_error", "广告加载失败"};
        public static final String[] onAdViewShow = {"ad_view_show", "广告展示"};
        public static final String[] onAdViewClick = {"ad_view_click", "广告点击"};
        public static final String[] onAdClose = {"ad_close", "广告关闭"};
    }

    /**
     * The two buttons of the reward dialog.
     */
    public static final class CommonTemple {
        public static final String[] BTN_DIALOG_OK_DOUBLE_COIN_BALL = {"btn_dialog_ok_double_coin_ball", "奖励弹窗能量球"};
        public static final String[] BTN_DOUBLE_OK_COIN_AFTER_GET_MORE_COIN = {"btn_double_ok_coin_after_get_more_coin", "奖励弹窗继续赚钱"};
    }

    /**
     * Home screen entries: a game button, a feed ad button, the user agreement dialog and its two
     * buttons, the daily watering popup and its button, and the reward dialog.
     */
    public static final class Home {
        public static final String[] BTN_COCOS = {"btn_cocos", "游戏按钮"};
        public static final String[] BTN_MESSAGE_AD = {"btn_message_ad", "信息流广告"};
        public static final String[] DLG_USER_AGREEMENT = {"dlg_user_agreement", "用户协议弹窗"};
        public static final String[] BTN_DLG_USER_AGREEMENT_AGREE = {"btn_dlg_user_agreement_agree", "用户协议同意"};
        public static final String[] BTN_DLG_USER_AGREEMENT_EXIT = {"btn_dlg_user_agreement_exit", "用户协议退出"};
        public static final String[] POPUP_EVERYDAY_WATER = {"popup_everyday_water", "每日浇水弹窗"};
        public static final String[] BTN_EVERYDAY_WATER = {"btn_everyday_water", "每日浇水按钮"};
        public static final String[] VIEW_DIALOG = {"view_dialog", "奖励弹窗"};
    }

    /**
     * A dialog and a task dialog, each with a confirm button and a close button.
     */
    public static final class SuperGold {
        public static final String[] DIALOG_SUPER = {"dialog_super", "超级红包弹窗"};
        public static final String[] BUTTON_SUPER_GOLD = {"button_super_gold", "超级红包领取"};
        public static final String[] BUTTON_SUPER_CANCEL = {"button_super_cancel", "超级红包关闭"};
        public static final String[] DIALOG_SUPER_TASK = {"dialog_super_task", "超级红包任务弹窗"};
        public static final String[] BUTTON_SUPER_TASK_BTN = {"button_super_task_btn", "超级红包任务按钮"};
        public static final String[] BUTTON_SUPER_TASK_CANCEL = {"button_super_task_cancel", "超级红包任务关闭"};
    }

    /**
     * Two buttons of the task list: claim and go do the task.
     */
    public static final class TaskList {
        public static final String[] BTN_TASK_LIST_GET = {"btn_task_list_get", "高额任务领取"};
        public static final String[] BTN_TASK_LIST_FINISH = {"btn_task_list_finish", "高额任务去完成"};
    }

    /**
     * Three entries: two buttons and one dialog, as their id prefixes show.
     */
    public static final class Zhuan {
        public static final String[] BTN_ZHUAN = {"btn_zhuan", "赚钱任务"};
        public static final String[] BTN_SHANHU = {"btn_shanhu", "珊瑚任务"};
        public static final String[] DIALOG_SHANHU = {"dialog_shanhu", "珊瑚弹窗"};
    }
}
