/*
 * Turns an ad's click URL into a system download manager request, choosing the file name and
 * destination before enqueuing. The download then runs in the system and shows its own
 * notification. getInstance returns the one static handler whatever context or handler it is
 * given.
 */
package sdk.ads.base.core.download;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import java.io.File;

import com.dranero.adcommon.ads.adbean.AdEmarNativeInfoDataImp;

import sdk.ads.base.listener.DeepLinkListener;
import sdk.core.util.log.SdkLogger;

/**
 * Downloads the app of an own ad (landing type 1) from its click_url through the system's download manager,
 * into <externalCacheDir>/ad_cache, where CvrApkUtils looks for it.
 */
public class AppDownloadHandler {
    private static final AppDownloadHandler INSTANCE = new AppDownloadHandler();

    /** One handler serves the process; the Handler is not needed, the download manager reports progress itself. */
    public static AppDownloadHandler getInstance(Context context, Handler handler) {
        return INSTANCE;
    }

    public void startDownload(Context context, AdEmarNativeInfoDataImp ad, DeepLinkListener deepLinkListener) {
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(ad.getClick_url()));
        request.setTitle(ad.getTitle());
        String name = Uri.parse(ad.getClick_url()).getLastPathSegment();
        // Example: a click URL ending in /game.apk keeps game.apk, while one ending in /dl?id=3
        // has last segment dl, so the file becomes the ad title plus .apk.
        if (name == null || !name.endsWith(".apk")) name = ad.getTitle() + ".apk";
        request.setDestinationUri(Uri.fromFile(new File(new File(context.getExternalCacheDir(), "ad_cache"), name)));
        // The notification shows while downloading and stays after completion.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // enqueue returns at once, and the id is only logged, so nothing here can later query or
        // cancel this download.
        long id = dm.enqueue(request);
        SdkLogger.info("AppDownloadHandler", "download " + id + " of " + ad.getClick_url());
    }
}
