/*
 * Static helpers that send requests through the shared RetrofitRequest instance and hand the
 * result to the caller's Subscriber: a logout POST and a version-check GET.
 */
package com.dranero.happyfruitb.ui.mine;

import android.content.Context;

import com.dranero.happyfruitb.vo.UpdateVo;
import com.zendera.module_base.manager.user.UserVo;
import com.zendera.module_base.retrofit.RetrofitRequest;
import com.zendera.module_base.retrofit.Subscriber;
import com.zendera.module_base.utils.DeviceUtils;

import java.util.HashMap;
import java.util.Map;

public class PersonalNet {
    public static void logout(Subscriber<UserVo> callback) {
        // The logout POST carries no parameters.
        HashMap params = new HashMap();
        RetrofitRequest.INSTANCE.sendPostRequest("login/v1/logout", params, callback);
    }

    public static void checkUpdate(Context context,Subscriber<UpdateVo> callback){
        Map<String, Object> params = new HashMap<>();
        // The only parameter is the device id from DeviceUtils, read via the application context.
        params.put("deviceId", DeviceUtils.getDeviceIMEI(context.getApplicationContext()));
        RetrofitRequest.INSTANCE.sendGetRequest("/setting/version",params,callback);

    }
}
