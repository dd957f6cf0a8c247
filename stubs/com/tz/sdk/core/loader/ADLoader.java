// Stand-in for the Coral ad loader (com.tz.sdk): with the engine started it hands out the asked number of new placeholder download ads, else a failure, on the main looper.
package com.tz.sdk.core.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tz.sdk.coral.ad.CoralAD;
import com.tz.sdk.coral.callback.CoralADListener;
import com.tz.sdk.core.ad.ADError;
import com.tz.sdk.core.ad.ADSource;
import com.tz.sdk.core.ad.ADType;
import com.tz.sdk.core.engine.ADEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ADLoader {
    private static int served;
    private final Context context;
    private int count = 1;

    public ADLoader(Context context) {
        this.context = context;
    }

    public ADLoader get(ADType type) {
        return this;
    }

    public ADLoader from(ADSource source) {
        return this;
    }

    public ADLoader count(int count) {
        this.count = count;
        return this;
    }

    public ADLoader reward(boolean reward) {
        return this;
    }

    public ADLoader with(Map<String, Object> params) {
        return this;
    }

    public void load(CoralADListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        if (ADEngine.getInstance(context).getState() != ADEngine.STATE_STARTED) {
            main.post(() -> listener.onAdFailed(new ADError("广告引擎未启动")));
            return;
        }
        List<CoralAD> ads = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            int n = ++served;
            ads.add(new CoralAD("coral" + n, "试玩应用" + n, "下载安装试玩领奖励", "",
                    "https://coral.example/apk/app" + n + ".apk", "com.example.coral.app" + n, listener));
        }
        main.post(() -> listener.onAdLoaded(ads));
    }
}
