/*
 * Static helpers for app-level queries and launches: reading the distribution channel, checking
 * process, thread and debug status, detecting installed messaging apps, opening WeChat or a WeChat
 * mini program, and spotting an HTTP proxy. Each method stands alone, and all but getAppChannel()
 * and isMainThread take a caller-supplied Context. Both channel lookups go through getAppMetaData.
 */
package com.zendera.module_base.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Proxy;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.bytedance.hume.readapk.HumeSDK;
import com.zendera.module_base.BaseManager;
import com.zendera.module_base.SdkAccount;
import com.zendera.module_base.downloader.CommonUtils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

/**
 * app相关工具类
 */
public class AppUtils {

    /**
     * 获取应用的渠道号
     */
    public static String getAppChannel() {
        // Uses the application context held by BaseManager, so it needs no caller context;
        // otherwise it is the same lookup as the overload below.
        return getAppMetaData(BaseManager.INSTANCE.getApplicationContext(), "UMENG_CHANNEL");
    }

    /**
     * 获取应用的渠道号
     */
    public static String getAppChannel(Context context) {
        return getAppMetaData(context, "UMENG_CHANNEL");
    }

    /**
     * 是否是主进程
     *
     * @param context
     * @return
     */
    public static boolean isMainProcess(Context context) {
        // A process whose name cannot be determined counts as the main process; otherwise the name
        // must equal the package name exactly, so a secondary process whose name adds a colon
        // suffix to the package name does not match.
        String selfPackageName = context.getPackageName();
        String currentProcessName = CommonUtils.getCurProcessName(context);
        return TextUtils.isEmpty(currentProcessName) || selfPackageName.equals(currentProcessName);
    }

    /**
     * 获取摸个应用的某个meta值
     *
     * @param context
     * @param key
     * @return
     */
    public static String getAppMetaData(Context context, String key) {
        // Returns null only for a null context or an empty key; every other path that finds
        // nothing returns an empty string.
        if (context == null || TextUtils.isEmpty(key)) {
            return null;
        }
        String resultData = "";
        try {
            // A channel read by HumeSDK takes precedence for any key, not just the channel key;
            // meta-data is consulted only when that channel is empty.
            String channel = HumeSDK.getChannel(context); // 获取渠道信息(无默认值)
            if (!TextUtils.isEmpty(channel)) {
                return channel;
            }
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                // GET_META_DATA is required for applicationInfo.metaData to be filled in.
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    if (applicationInfo.metaData != null) {
                        try {
                            Object metaValue = applicationInfo.metaData.get(key);
                            if (metaValue != null) {
                                // toString lets non-string meta-data values, such as numbers, come
                                // back as text; an empty value keeps the result at an empty
                                // string.
                                String value = metaValue.toString();
                                if (!TextUtils.isEmpty(value)) {
                                    resultData = value;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package leaves the result as an empty string.
            e.printStackTrace();
        }
        return resultData;
    }

    /**
     * 查看自己的包是否是debug包
     *
     * @param context
     */
    public static boolean isApkInDebug(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            // True when the installed manifest marks the app debuggable; any exception while
            // reading the flags gives false.
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 获取进程名称
     *
     * @param context
     * @param pid
     * @return
     */
    public static String getProcessName(Context context, int pid) {
        // Scans the running process list for the given pid; null is returned when the service or
        // the list is unavailable or when no entry matches.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) return null;
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) return null;
        for (ActivityManager.RunningAppProcessInfo proInfo : runningApps) {
            if (proInfo.pid == pid) {
                return proInfo.processName;
            }
        }
        return null;
    }

    public static Bitmap getAppLogoBitmap(Context context) {
        PackageManager pm = null;
        ApplicationInfo info = null;
        try {
            pm = context.getApplicationContext().getPackageManager();
            info = pm.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        // The icon is cast to BitmapDrawable, so this works only when the app icon is a bitmap
        // drawable.
        return ((BitmapDrawable) pm.getApplicationIcon(info)).getBitmap();
    }

    public static boolean isNotificationEnabled(Context context) {
        // Reports whether notifications are enabled for this app as a whole, not for a particular
        // notification channel.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * 判断微信是否安装
     */
    public static boolean isWxInstall(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // Matches the WeChat package name exactly against every installed package; a null list
        // gives false.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 直接打开微信，而不用分享跳转到微信的方式
     */
    public static void openWx(Activity context) {
        // Launches WeChat's launcher activity directly by component. NEW_TASK allows starting it
        // from any context, and a missing app surfaces as ActivityNotFoundException, which is
        // shown as a toast.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        ComponentName componentName;
        componentName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        intent.addCategory("android.intent.category.LAUNCHER");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(componentName);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException exception) {
            ToastUtils.show("检查到您手机没有安装微信，请安装后使用该功能");
        }
    }

    /**
     * 根据文件路径解析apk包名
     *
     * @param context
     * @param apkPath
     * @return
     */
    public static String getApkPackageName(Context context, String apkPath) {
        String pkName = "";
        // Parses the archive file without installing it; an unreadable or non-APK file gives a
        // null PackageInfo and so an empty string.
        PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(apkPath,
                PackageManager.GET_ACTIVITIES);
        if (packageInfo != null) {
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            pkName = appInfo.packageName;
        }
        return pkName;
    }

    /**
     * 判断qq是否安装
     *
     * @param context
     * @return
     */
    public static boolean isQQInstall(Context context) {
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        // Same exact-name scan as isWxInstall, but for the QQ package.
        for (int i = 0; i < pinfo.size(); i++) {
            String pn = pinfo.get(i).packageName;
            if (pn.equals("com.tencent.mobileqq")) {
                return true;
            }
        }
        return false;
    }

    public static void wxMiniProgram(Context context, String id, String path) {
        // The API object is created with the WeChat app key from SdkAccount; when WeChat is not
        // installed a toast is shown and no request is sent.
        IWXAPI api = WXAPIFactory.createWXAPI(context, SdkAccount.INSTANCE.getWX_APP_KEY(), false);
        if (api.isWXAppInstalled()) {
            WXLaunchMiniProgram.Req req;
            req = new WXLaunchMiniProgram.Req();
            req.userName = id; // 填小程序原始id
            // Without a path the mini program opens at its default page.
            if (!StringUtils.isEmpty(path)) {
                req.path = path;                  //填小程序页面路径
            }
            // Always targets the released version of the mini program.
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版

            api.sendReq(req);
        } else {
            ToastUtils.show("请先安装微信");
        }
    }

    /**
     * 是否在主线程
     *
     * @return
     */
    public static boolean isMainThread() {
        // True only on the thread whose looper is the main looper; a thread without a looper gives
        // false.
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * 检查ip代理是否设置
     *
     * @param context
     * @return
     */
    public static boolean isWifiProxy(Context context) {
        final boolean IS_ICS_OR_LATER = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
        String proxyAddress;
        int proxyPort;
        // On Android 4.0 and later the proxy comes from the JVM system properties, with a missing
        // port read as -1; older versions ask android.net.Proxy. A proxy counts only when the host
        // is non-empty and the port is not -1.
        if (IS_ICS_OR_LATER) {
            proxyAddress = System.getProperty("http.proxyHost");
            String portStr = System.getProperty("http.proxyPort");
            proxyPort = Integer.parseInt((portStr != null ? portStr : "-1"));
        } else {
            proxyAddress = Proxy.getHost(context);
            proxyPort = Proxy.getPort(context);
        }
        return (!TextUtils.isEmpty(proxyAddress)) && (proxyPort != -1);
    }

}
