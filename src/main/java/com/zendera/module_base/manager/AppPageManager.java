/*
 * A process-wide singleton list, oldest screen first, that holds each added activity until
 * removeActivity or finishAllActivity drops it.
 */
package com.zendera.module_base.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of open screens (the application adds and removes each activity), to reach the top
 * one, close them all or leave the app.
 */
public class AppPageManager {
    private static final AppPageManager instance = new AppPageManager();
    private final List<Activity> activities = new ArrayList<>();

    public static AppPageManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** The newest screen that is not finishing, or null. */
    public Activity topActivity() {
        // Walks from the newest end and skips finishing screens; with [A, B] where B is finishing,
        // it returns A.
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (!activities.get(i).isFinishing()) return activities.get(i);
        }
        return null;
    }

    public void finishAllActivity() {
        // Iterates over a copy because finish can lead to removeActivity changing the list
        // mid-loop. Clearing afterwards drops every screen, whether or not it removed itself.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) activity.finish();
        }
        activities.clear();
    }

    /** Closes every screen; unless the app is to stay in the background, ends the process too. */
    public void AppExit(Context context, boolean isBackground) {
        finishAllActivity();
        if (!isBackground) Process.killProcess(Process.myPid());
    }
}
