/*
 * A singleton offering main-thread posting, immediate or delayed, and a fixed pool of two
 * background threads. Callers share the same Handler and pool.
 */
package com.zendera.module_base.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The main thread and a pool for short background work.
 */
public class AppExecutors {
    private static final AppExecutors instance = new AppExecutors();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A third task waits in the pool's queue until a thread is free; the pool is never shut down.
     */
    private final ExecutorService shortWork = Executors.newFixedThreadPool(2);

    public static AppExecutors getInstance() {
        return instance;
    }

    public Executor mainThread() {
        // Each execute posts to the main queue, so even when called on the main thread the task
        // runs later, not inline.
        return mainHandler::post;
    }

    public void executeShortWork(Runnable runnable) {
        shortWork.execute(runnable);
    }

    public void executeInMainThreadDelay(Runnable runnable, long delayMs) {
        mainHandler.postDelayed(runnable, delayMs);
    }
}
