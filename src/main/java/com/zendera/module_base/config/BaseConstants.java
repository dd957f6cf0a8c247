/*
 * Supplies the base module with its application, server addresses, debug flag, and the signed-in
 * user's token and profile. init must run first. It stores the Application in a static field, then
 * registers a fresh instance with BaseManager.INSTANCE by calling init and then bind, so each
 * instance's getApplicationContext reads that shared field.
 */
package com.zendera.module_base.config;

import android.app.Application;

import com.zendera.module_base.BaseManager;
import com.zendera.module_base.BaseModuleCallBack;
import com.zendera.module_base.base.IUser;
import com.zendera.module_base.manager.user.UserManager;
import com.zendera.module_base.utils.MultiChannelSharedUtil;

public class BaseConstants implements BaseModuleCallBack {

    private static Application mApplication;
    public static final boolean isDebug = false;
    public static String BaseUrl = "https://api.example";

    public static String TASK_URL_BASE = "https://tasks.example";
    /**
     * GameUrl and the agreement and rule links below are built from TASK_URL_BASE once, when the
     * class initializes. Assigning TASK_URL_BASE later leaves them unchanged.
     */
    public static String GameUrl = TASK_URL_BASE;
    //用户协议
    public static String USER_AGREEMENT = TASK_URL_BASE + "/#/kxsgd/CostAgreement";
    //隐私协议
    public static String USER_PRIVACY = TASK_URL_BASE + "/#/kxsgd/privacy_agreement";
    public static String CLOUD_AGREEMENT = TASK_URL_BASE + "/#/CostAgreement";
    //邀请规则
    public static String INVITE_RULER = TASK_URL_BASE + "/#/kxsgd/invitationRule0";
    //玩法帮助
    public static String PLAY_RULER = TASK_URL_BASE + "/#/kxsgd/invitationRule";


    public static void init(Application application) {
        mApplication = application;
        BaseConstants baseConstants = new BaseConstants();
        BaseManager.INSTANCE.init(baseConstants);
        BaseManager.INSTANCE.bind();
    }


    @Override
    public Application getApplicationContext() {
        return mApplication;
    }

    @Override
    public boolean isDebug() {
        return isDebug;
    }

    @Override
    public String getBaseUrl() {
        if (isDebug()) {
            // In debug builds, a value stored under BASE_API_URL overrides the address, and
            // BaseUrl is the fallback when nothing is saved.
            return (String) MultiChannelSharedUtil.getParam(getApplicationContext(), "BASE_API_URL", BaseUrl);
        }
        return BaseUrl;
    }

    @Override
    public String getToken() {
        return UserManager.INSTANCE.getToken();
    }

    @Override
    public IUser getUserInfo() {
        return UserManager.INSTANCE.getUserInfo();
    }


}
