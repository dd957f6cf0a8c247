/*
 * Holds the SDK's singleton state. The identity and user facts in info are copied into every ad
 * request, sids holds the networks' app ids, and one OkHttpClient serves both requests and the
 * lazily made BitmapLoader. requestInfo copies whatever keys are set at that moment, so facts
 * saved later reach only later requests. request posts params as JSON and parses the code, msg and
 * data answer on OkHttp's thread; deliver then hands the data, or null, to the callback through a
 * main-thread Handler. Channel networks are chosen by type string, and only "cbx" maps to one
 * here.
 */
package com.dranero.sspsdk.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dranero.sspsdk.ads.adbean.IAdInterface;
import com.dranero.sspsdk.ads.adbean.IAdInterfaceInit;
import com.dranero.sspsdk.ads.impl.CbxAdsImpl;
import com.dranero.sspsdk.ads.impl.CbxInitImpl;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import sdk.core.util.log.SdkLogger;
import vendor.sdk.core.net.image.BitmapLoader;

/**
 * The SSP SDK's identity, the user facts that go with every ad request, the ad networks it knows
 * and its client of the ad server at serverUrl. Each request is a POST of a JSON object; the
 * server answers {"code": 0, "msg": "", "data": ...}, and any other code is a failure.
 */
public class SdkManager {
    private static final String TAG = "SdkManager";
    private static final SdkManager INSTANCE = new SdkManager();
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    /** The ad (SSP) server's base address; the paths ad/config, ad/list and ad/report lie under it. */
    public String serverUrl = "https://ssp.example/";

    private final OkHttpClient http = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();
    /**
     * Each call is synchronized on its own, and requestInfo also locks the map while copying, as
     * iterating a synchronizedMap requires. The HashMap underneath accepts the null values the
     * save methods put, so clearing a fact leaves its key mapped to null.
     */
    private final Map<String, Object> info = Collections.synchronizedMap(new HashMap<>());
    private final Map<String, String> sids = new HashMap<>();
    private BitmapLoader bitmapLoader;

    public static SdkManager getInstance() {
        return INSTANCE;
    }

    public void setDebugApi(boolean debug) {
        info.put("debug", debug);
    }

    public void setIsOpenLog(boolean open) {
        // A static switch on SdkLogger, so it affects every caller of the logger, not just this
        // instance.
        SdkLogger.open = open;
    }

    /** Keeps the SDK's identity and starts each ad network named in sids (network type to its app id). */
    public void initSdkInfo(Context context, String key, String appId, String channel, Map<String, String> sids) {
        info.put("key", key);
        info.put("appId", appId);
        info.put("channel", channel);
        info.put("packageName", context.getPackageName());
        // With null sids, only the identity is kept and no network starts.
        if (sids == null) return;
        // The map is kept so initTTadSdk can read the tt app id later; tt is skipped in the loop
        // below and left to that method.
        this.sids.putAll(sids);
        for (Map.Entry<String, String> e : sids.entrySet()) {
            if (!"tt".equals(e.getKey())) initChannel(context, e.getKey(), e.getValue());
        }
    }

    /** Starts the Pangle (tt) network, which this build has no SDK for, so nothing starts. */
    public void initTTadSdk() {
        SdkLogger.info(TAG, "no tt network in this build, app id " + sids.get("tt"));
    }

    public void saveUserAge(Object age) {
        // toString turns any type into text, for example an Integer 25 into "25"; null stores a
        // null value rather than removing the key.
        info.put("age", age == null ? null : age.toString());
    }

    public void saveUserGender(Object gender) {
        info.put("gender", gender == null ? null : gender.toString());
    }

    public void saveUserId(Object userId) {
        info.put("userId", userId == null ? null : userId.toString());
    }

    public void setUserRegisterNum(String registerNum) {
        info.put("registerNum", registerNum);
    }

    public void saveAppChannel(String appChannel) {
        info.put("appChannel", appChannel);
    }

    public void setMoreAppInfo(Map<String, String> more) {
        // A copy is stored, so later changes to the caller's map do not reach requests.
        info.put("more", more == null ? null : new HashMap<>(more));
    }

    /**
     * synchronized, so two threads cannot each make a loader; the one loader is built on the same
     * OkHttpClient as the requests.
     */
    public synchronized BitmapLoader getBitmapLoader() {
        if (bitmapLoader == null) bitmapLoader = new BitmapLoader(http);
        return bitmapLoader;
    }

    /** The network of a channel type, or null for a type this build does not have. */
    public IAdInterface createChannelAd(String type) {
        // Any other type, including null, gives null, so callers must check the result.
        return "cbx".equals(type) ? new CbxAdsImpl() : null;
    }

    public void initChannel(Context context, String type, String appId) {
        IAdInterfaceInit init = "cbx".equals(type) ? new CbxInitImpl() : null;
        if (init != null) init.initSdk(context, appId);
    }

    /** A copy of the identity and user facts, to which a request adds its own fields. */
    public Map<String, Object> requestInfo() {
        synchronized (info) {
            // Returns a new map on each call, so a request can add its own fields without touching
            // info.
            return new HashMap<>(info);
        }
    }

    /**
     * Posts params to serverUrl + path; callback (may be null) gets the answer's data on the main
     * thread, or null when the call failed or the code was not 0.
     */
    public void request(String path, Map<String, Object> params, final Callback callback) {
        try {
            // resolve follows URL rules: with serverUrl ending in a slash, a path such as
            // "ad/list" is appended, but without that slash it would replace the last path
            // segment. A malformed URL throws and is caught below.
            HttpUrl url = HttpUrl.get(serverUrl).resolve(path);
            Request req = new Request.Builder().url(url).post(RequestBody.create(JSON, gson.toJson(params))).build();
            http.newCall(req).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    SdkLogger.error(TAG, path + " failed: " + e);
                    // A network failure delivers null, the same as a non-zero code or an
                    // unreadable body, so null covers every kind of failure.
                    deliver(callback, null);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    JsonElement data = null;
                    try {
                        // A null body, text that is not a JSON object or a missing code field
                        // throws here and falls to the catch, leaving data null.
                        JsonObject answer = JsonParser.parseString(response.body().string()).getAsJsonObject();
                        // Even with code 0, data is null when the answer has no data field, and
                        // JsonNull when it holds null.
                        if (answer.get("code").getAsInt() == 0) data = answer.get("data");
                        else SdkLogger.info(TAG, path + " answered " + answer);
                    } catch (Exception e) {
                        SdkLogger.error(TAG, path + " bad answer: " + e);
                    } finally {
                        // Closing in finally releases the connection whether or not parsing
                        // worked.
                        response.close();
                    }
                    deliver(callback, data);
                }
            });
        } catch (Exception e) {
            // Catches errors raised while building the URL or body, before anything is sent; the
            // callback still gets null on the main thread.
            SdkLogger.error(TAG, path + " not sent: " + e);
            deliver(callback, null);
        }
    }

    private void deliver(final Callback callback, final JsonElement data) {
        // Posting even when already on the main thread means the callback always runs later, never
        // inside request itself.
        if (callback != null) main.post(() -> callback.onResult(data));
    }

    public interface Callback {
        void onResult(JsonElement data);
    }
}
