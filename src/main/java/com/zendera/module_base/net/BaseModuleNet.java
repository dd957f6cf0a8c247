/*
 * Builds the query maps for two of the base module's GET calls and hands them to RetrofitRequest.
 * RetrofitRequest sends them and gives the reply's data to the given Subscriber on the main
 * thread, so neither method returns a result itself.
 */
package com.zendera.module_base.net;

import com.zendera.module_base.retrofit.RetrofitRequest;
import com.zendera.module_base.retrofit.Subscriber;
import com.zendera.module_base.view.energyball.WaterModel;
import com.zendera.module_base.vo.SurplusGoldVo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The base module's own requests.
 */
public class BaseModuleNet {

    /** The energy balls to show: of [type], for the reward [source], at [position] ("before"/"after"). */
    public static void getEnergyBallSpace(int type, String source, String position, Subscriber<List<WaterModel>> subscriber) {
        // RetrofitRequest turns each non-null value into query text with toString, so a type of 3
        // goes out as "3" and a null source or position is left out of the URL.
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("source", source);
        params.put("position", position);
        RetrofitRequest.INSTANCE.sendGetRequest("/global/energyBall/space", params, subscriber);
    }

    /** The gold the user can still earn today. */
    public static void surplusGold(Subscriber<SurplusGoldVo> subscriber) {
        // A null map means a URL with no query, since sendGetRequest skips its loop for null.
        RetrofitRequest.INSTANCE.sendGetRequest("/my/page/surplusGold", null, subscriber);
    }
}
