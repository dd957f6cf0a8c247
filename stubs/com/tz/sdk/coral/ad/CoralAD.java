// Stand-in for a Coral download ad (com.tz.sdk): a placeholder app; taps on its ADContainer walk it through download, install and launch (an app already installed launches at once), each reported to its listener on the main looper.
package com.tz.sdk.coral.ad;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.tz.sdk.coral.callback.CoralADListener;

import java.io.File;
import java.io.IOException;

public class CoralAD {
    private static final Handler main = new Handler(Looper.getMainLooper());
    public String id;
    public String title;
    public String description;
    public String icon;
    public String downloadUrl;
    public String packageName;
    private final CoralADListener listener;
    private String filePath;
    /** 0 offered, 1 downloaded, 2 installed. */
    private int step;

    public CoralAD(String id, String title, String description, String icon, String downloadUrl,
                   String packageName, CoralADListener listener) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.icon = icon;
        this.downloadUrl = downloadUrl;
        this.packageName = packageName;
        this.listener = listener;
    }

    public boolean isAppInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The ad's container was bound: the ad shows. */
    public void shown() {
        main.post(() -> listener.onAdShow(this));
    }

    /** A tap on the ad's container: downloads the placeholder apk, then installs it, then launches it; an installed app launches. */
    public void tapped(Context context) {
        if (step == 0 && isAppInstalled(context)) step = 2;
        if (step == 0) {
            File file = new File(context.getCacheDir(), "coral" + File.separator + id + ".apk");
            try {
                file.getParentFile().mkdirs();
                file.createNewFile();
            } catch (IOException ignored) {
            }
            filePath = file.getPath();
            step = 1;
            main.post(() -> {
                listener.onAdClicked(this);
                listener.onAppDownloading(this, downloadUrl);
            });
            main.post(() -> listener.onAppDownloaded(this, downloadUrl, filePath));
        } else if (step == 1) {
            step = 2;
            main.post(() -> listener.onAppInstalled(this, downloadUrl, filePath));
        } else {
            main.post(() -> listener.onAppActivated(this, downloadUrl, filePath));
        }
    }
}
