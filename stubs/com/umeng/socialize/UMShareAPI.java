// Stand-in for Umeng's UMShareAPI (WeChat sign-in and share): sign-in answers with the profile
// that setWxProfile or the system property "umeng.wx.profile" (a JSON object) gives.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.handler.UMWXHandler;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static UMShareAPI instance;
    private static Map<String, String> wxProfile;
    private final Context context;
    private UMWXHandler wxHandler;

    private UMShareAPI(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) instance = new UMShareAPI(context);
        return instance;
    }

    /** The WeChat profile the next sign-in answers with; null makes sign-in fail. */
    public static void setWxProfile(Map<String, String> profile) {
        wxProfile = profile;
    }

    private static Map<String, String> profile() {
        if (wxProfile != null) return wxProfile;
        String json = System.getProperty("umeng.wx.profile");
        if (json == null || json.isEmpty()) return null;
        return new Gson().fromJson(json, new TypeToken<Map<String, String>>() {}.getType());
    }

    /** The WeChat handler (WeChat is the only platform here). */
    public Object getHandler(SHARE_MEDIA media) {
        if (wxHandler == null) wxHandler = new UMWXHandler(context, PlatformConfig.wxAppId);
        return wxHandler;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA media, UMAuthListener listener) {
        // Nothing reaches WeChat: the real call opens the WeChat app for the user to approve and
        // may end in onCancel, which is never called here.
        post(() -> {
            listener.onStart(media);
            Map<String, String> p = profile();
            if (p == null) listener.onError(media, 2, new IllegalStateException("no WeChat profile"));
            else listener.onComplete(media, 2, new HashMap<>(p));
        });
    }

    /** Sign-in keeps no authorisation here, so there is nothing to delete. */
    public void deleteOauth(Activity activity, SHARE_MEDIA media, UMAuthListener listener) {
    }

    /** Shares a titled image; the stand-in reports start and success. */
    public void share(Activity activity, SHARE_MEDIA media, String title, Bitmap image, UMShareListener listener) {
        post(() -> {
            listener.onStart(media);
            if (image == null) listener.onError(media, new IllegalArgumentException("no image"));
            else listener.onResult(media);
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
