/*
 * Installs itself as the default uncaught-exception handler, appends each crash to a log file,
 * then passes the crash on to the handler it replaced. The first context given to getInstance is
 * kept for every later call.
 */
package com.zendera.module_base.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Writes each uncaught crash to crash.log in the app's files, then lets the system handle it.
 */
public class UnCeHandler implements Thread.UncaughtExceptionHandler {
    private static UnCeHandler instance;
    private final Context context;
    private Thread.UncaughtExceptionHandler systemHandler;

    private UnCeHandler(Context context) {
        this.context = context;
    }

    public static synchronized UnCeHandler getInstance(Context context) {
        if (instance == null) instance = new UnCeHandler(context);
        return instance;
    }

    public void init() {
        // Without this check a second init would store this as systemHandler, and a crash would
        // call itself without end.
        if (Thread.getDefaultUncaughtExceptionHandler() == this) return;
        systemHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        // Opens in append mode, so earlier crashes stay: each gets a line with the time in ms and
        // the thread name, then the stack trace.
        try (PrintWriter w = new PrintWriter(new FileWriter(new File(context.getFilesDir(), "crash.log"), true))) {
            w.println(System.currentTimeMillis() + " " + thread.getName());
            e.printStackTrace(w);
        } catch (Exception io) {
            Log.w("UnCeHandler", "crash not written", io);
        }
        if (systemHandler != null) systemHandler.uncaughtException(thread, e);
    }
}
