/*
 * A singleton whose only work is opening a WeChat mini program at its index page with the user id
 * in the query. init does nothing, so a jump needs no setup first.
 */
package com.zendera.module_base.third;

import android.app.Activity;
import android.app.Application;

import com.zendera.module_base.SdkAccount;
import com.zendera.module_base.utils.AppUtils;

/**
 * The JuLi reading task: its home is a WeChat mini program, opened for the user.
 */
public class JuLiYmUtils {
    private static final JuLiYmUtils instance = new JuLiYmUtils();

    public static JuLiYmUtils getInstance() {
        return instance;
    }

    /** Nothing to set up: the task opens through WeChat on each jump. */
    public void init(Application application) {
    }

    public void jumpJuLiYmHome(Activity activity, String userId) {
        // The id is appended as is, with no encoding: "42" gives "pages/index/index?userId=42".
        AppUtils.wxMiniProgram(activity, SdkAccount.INSTANCE.getJULI_YM_APP_ID(), "pages/index/index?userId=" + userId);
    }
}
