// Stand-in for the Coral ad SDK's ad callbacks (com.tz.sdk): each does nothing unless overridden; a true return means the listener handled it.
package com.tz.sdk.coral.callback;

import com.tz.sdk.coral.ad.CoralAD;
import com.tz.sdk.coral.callback.h5.DownloadProcess;
import com.tz.sdk.core.ad.ADError;

import java.util.List;

public class CoralADListener {
    public void onAdLoaded(List<CoralAD> ads) {
    }

    public void onAdFailed(ADError error) {
    }

    public boolean onAdShow(CoralAD ad) {
        return false;
    }

    public boolean onAdClicked(CoralAD ad) {
        return false;
    }

    public boolean download(DownloadProcess process) {
        return false;
    }

    public boolean onAppDownloading(CoralAD ad, String url) {
        return false;
    }

    public boolean onAppDownloaded(CoralAD ad, String url, String filePath) {
        return false;
    }

    public boolean onAppInstalled(CoralAD ad, String url, String filePath) {
        return false;
    }

    public boolean onAppActivated(CoralAD ad, String url, String filePath) {
        return false;
    }
}
