/*
 * Shows up to three coral ads in a RecyclerView with a button that asks for another batch.
 * getCoralMainHintConfig sets the adapter's button text and starts the ShanHuUtils service with
 * onAdCallBack. Loaded lists go through upDate and showAds, which drop ads whose download URL is
 * already recorded before filling datas, the list the adapter shares. Download and activation
 * events pass through postState on the main thread, which records the URL and copies the new state
 * onto matching entries.
 */
package com.dallevel.shanhu.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallevel.shanhu.OnAdCallBack;
import com.dallevel.shanhu.R;
import com.dallevel.shanhu.SHAdapter;
import com.dallevel.shanhu.ShanHuUtils;
import com.dallevel.shanhu.vo._Coral;
import com.zendera.module_base.utils.ToastUtils;
import com.tz.sdk.core.ad.ADError;
import com.tz.sdk.core.engine.ADEngine;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CoralMeterView extends LinearLayout {
    private View ll_another;
    private View root;
    /**
     * Read by onAppInstalled to decide whether an install fetches a new batch; set by
     * getCoralMainHintConfig.
     */
    public boolean isShowShanHu = true;
    private TextView tv_sub_title;
    private TextView tv_title_main;
    /**
     * The same list object is handed to SHAdapter, so it is cleared and refilled in place and then
     * notified rather than replaced.
     */
    private final List<_Coral> datas = new ArrayList<>();
    private SHAdapter shAdapter;
    /**
     * Download URLs reported by state callbacks; it only grows here, so an ad once downloading
     * stays filtered out of later lists.
     */
    private final List<String> downloadList = new ArrayList<>();
    private final static int maxNum = 3;

    public CoralMeterView(Context context) {
        this(context, null);
    }

    public CoralMeterView(Context context, @androidx.annotation.Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CoralMeterView(Context context, @androidx.annotation.Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray peArray = context.obtainStyledAttributes(attrs, R.styleable.CoralDownloadRootView);
            peArray.recycle();
        }
        // A failure while building the view is printed and swallowed, which can leave shAdapter
        // null.
        try {
            initView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        if (root == null) {
            root = LayoutInflater.from(getContext()).inflate(R.layout.view_coral_meter, null);
        }
        addView(root);
        tv_sub_title = root.findViewById(R.id.tv_sub_title);
        tv_title_main = root.findViewById(R.id.tv_title_main);
        ll_another = root.findViewById(R.id.ll_another);
        ll_another.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                getAnotherAd();
            }
        });

        int engineState = ADEngine.getInstance(getContext()).getState();
        // When the engine reports state 1 the toast is shown and the adapter is never built, so
        // ads can be stored in datas but not displayed.
        if (engineState == 1) {
            ToastUtils.show("广告引擎初始化失败，请确认程序配置");
            return;
        }
        RecyclerView recyclerView = root.findViewById(R.id.recyclerView);
        // The cast needs the view to be created with an Activity context; otherwise it throws and
        // the constructor's catch leaves shAdapter null.
        shAdapter = new SHAdapter((Activity) getContext(), datas);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(shAdapter);
    }

    public void getAnotherAd() {
        if (ShanHuUtils.INSTANCE.getShService() != null) {
            ShanHuUtils.INSTANCE.getShService().getList();
        }
    }

    //设置副标题文字
    private void setSubTitle(String subTitle) {

        // Null or empty text keeps the current title; the lookup below covers a view that was not
        // bound during initView.
        if (!TextUtils.isEmpty(subTitle)) {
            if (tv_sub_title == null) {
                tv_sub_title = root.findViewById(R.id.tv_sub_title);
            }
            tv_sub_title.setText(subTitle);
        }
    }

    //设置主标题文字
    private void setMainTitle(String mainTitle) {

        if (!TextUtils.isEmpty(mainTitle)) {

            if (tv_title_main == null) {
                tv_title_main = root.findViewById(R.id.tv_title_main);
            }

            tv_title_main.setText(mainTitle);
        }

    }

    /***
     * 设置是否展示珊瑚广告及按钮奖励金额，条件满足时启动广告服务
     * @return 是否已启动广告服务
     */
    public boolean getCoralMainHintConfig(boolean showShanHu, String balance) {
        // Returns true only when showing is on, balance is non-empty and the adapter exists; for
        // balance "1.5" the button reads "+1.5元" and the service starts with this view's callback.
        isShowShanHu = showShanHu;
        if (isShowShanHu) {
            if (!TextUtils.isEmpty(balance)) {
                if (shAdapter != null) {
                    shAdapter.setBtnDes(String.format("+%s元", balance));
                    ShanHuUtils.INSTANCE.startService(getContext(), onAdCallBack);
                    return true;
                }
            }
        }
        return false;
    }

    public void upDate(ArrayList<_Coral> data) {
        if (data != null && data.size() > 0) {
            setVisibility(VISIBLE);
            showAds(data);
        } else {
            setVisibility(GONE);
        }

    }

    public void notifyState(_Coral data) {
        postState(data);
    }

    // 过滤掉已开始下载的广告，最多展示 maxNum 条
    private void showAds(List<_Coral> data) {
        List<_Coral> resultData = new ArrayList<>();
        resultData.clear();
        if (downloadList.size() == 0) {
            resultData.addAll(data);
        } else {
            for (_Coral coral : data) {
                if (!downloadList.contains(coral.coralAd.downloadUrl)) {
                    resultData.add(coral);
                }
            }
        }
        datas.clear();
        // Keeps the first maxNum survivors: six ads with one already downloading leave five, of
        // which the first three are shown.
        datas.addAll(resultData.size() > maxNum ? resultData.subList(0, maxNum) : resultData);
        if (shAdapter != null) {
            shAdapter.notifyDataSetChanged();
        }

    }

    private void postState(_Coral coral) {
        // Posts to the main looper so datas and the adapter change on the UI thread whatever
        // thread the callback came from.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // An ad without an id is ignored completely, so its URL is not recorded either.
                if (!TextUtils.isEmpty(coral.coralAd.id)) {
                    if (!TextUtils.isEmpty(coral.coralAd.downloadUrl)) {
                        downloadList.add(coral.coralAd.downloadUrl);
                    }
                    // Every entry with the same id gets the new state, and the list itself is not
                    // re-filtered, so an ad that starts downloading stays visible until the next
                    // upDate.
                    for (int i = 0; i < datas.size(); i++) {
                        if (datas.get(i).coralAd.id.equals(coral.coralAd.id)) {
                            datas.get(i).state = coral.state;
                        }
                    }
                    if (shAdapter != null) {
                        shAdapter.notifyDataSetChanged();
                    }
                }
            }
        });


    }

    private final OnAdCallBack onAdCallBack = new OnAdCallBack() {
        @Override
        public void onAdLoaded(@NotNull ArrayList<_Coral> data) {
            Log.e("111111111", "onAdLoaded");
            upDate(data);
        }

        @Override
        public void onAppDownloading(@NotNull _Coral coral) {
            Log.e("111111111", "onAppDownloading" + coral.coralAd.id);
            notifyState(coral);

        }

        @Override
        public void onAppDownloaded(@NotNull _Coral coral) {
            Log.e("111111111", "onAppDownloaded" + coral.coralAd.id);
            notifyState(coral);
        }

        @Override
        public void onAppInstalled(@NotNull _Coral coral) {
            // An install only requests a fresh batch; the installed ad's state is not written into
            // datas.
            if (isShowShanHu) {
                Log.e("111111111", "onAppInstalled" + coral.coralAd.id);
                getAnotherAd();
            }

        }

        @Override
        public void onAppActivated(@NotNull _Coral coral) {
            Log.e("111111111", "onAppActivated" + coral.packageName);
            notifyState(coral);

        }

        @Override
        public void onAdFailed(@Nullable ADError adError) {
            Log.e("111111111", "onAdFailed" + adError.description);
            // The whole view hides, as upDate does, so a later list shows it again.
            setVisibility(GONE);
        }

    };


}
