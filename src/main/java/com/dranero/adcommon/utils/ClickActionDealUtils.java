/*
 * Routes a click on a native ad to its target. A deep link is tried first when one is set and some
 * activity can handle it; success notifies the listener and ends the click. Otherwise landing_type
 * picks the path: 1 starts an app download, 2 and 4 open SdkWebActivity with the ad attached, and
 * any other value opens click_url in a browser. Launch failures are logged, and the deep-link and
 * browser starts are retried once with FLAG_ACTIVITY_NEW_TASK.
 */
package com.dranero.adcommon.utils;

import sdk.ads.base.listener.DeepLinkListener;
import sdk.core.util.log.SdkLogger;
import sdk.ads.base.core.download.AppDownloadHandler;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.dranero.adcommon.activity.SdkWebActivity;
import com.dranero.adcommon.ads.adbean.AdEmarNativeInfoDataImp;

public class ClickActionDealUtils {
	private static final String TAG = "ClickActionDealUtils";


	public static void onAdClickEvent(Context context, AdEmarNativeInfoDataImp adData, DeepLinkListener deepLinkListener) {
		Intent intent = null;

		if(!StringUtils.isEmpty(adData.getDeep_url())){
			SdkLogger.info(TAG,"唤醒链接="+adData.getDeep_url());
			String deepUrl=adData.getDeep_url();
			intent=new Intent(Intent.ACTION_VIEW,Uri.parse(deepUrl));
			try{
				// If no activity resolves the link, nothing is logged and the click goes straight
				// to the landing_type handling.
				if (deviceCanHandleIntent(context,intent)){
					try{
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}catch (Exception e){
						// 唤醒失败时用新的 Intent 再尝试一次
						SdkLogger.error(TAG,"唤醒出现异常"+e.toString());
						intent=new Intent(Intent.ACTION_VIEW,Uri.parse(deepUrl));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						try{
							context.startActivity(intent);
						}catch (Exception e2){
							SdkLogger.error(TAG,"异常中唤醒异常"+e2.toString());
							throw e2;
						}
					}
					// The listener is notified once an activity started for the link; when both start
					// attempts throw, the click goes on to the landing_type handling.
					if(deepLinkListener!=null)deepLinkListener.notifyDeepLink();
					return;
				}
			}catch (Exception e){
				SdkLogger.error(TAG,"唤醒出现异常"+e.toString());
			}
		}

		try {

			int landingType = adData.getLanding_type();
			switch (landingType) {
				case 1:
					AppDownloadHandler.getInstance(context, null).startDownload(context, adData, deepLinkListener);
					SdkLogger.info(TAG, "处理onclick事件，准备下载app");
					break;
				case 2:
				case 4:
					try {
						SdkLogger.info(TAG, "处理onclick事件，准备跳转webview:" );
						intent = new Intent();
						intent.setClass(context, SdkWebActivity.class);
						Bundle bundle = new Bundle();
						// The ad travels as a Parcelable under this key, which the receiving
						// activity must use to read it.
						bundle.putParcelable("toWebViewDataKey", adData);
						intent.putExtras(bundle);
						context.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();

					}

					break;
				default:
					SdkLogger.info(TAG, "处理onclick事件，准备跳转到浏览器");
					intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					Uri uri = Uri.parse(adData.getClick_url());
					SdkLogger.info(TAG, "浏览器地址为：" + adData.getClick_url());
					intent.setData(uri);
					try {
						// The first try has no NEW_TASK flag; the retry adds it, which a start
						// from a non-Activity context requires.
						context.startActivity(intent);
					} catch (Exception e) {
						SdkLogger.error(TAG, "打开浏览器异常" + e.toString());
						intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setData(uri);
						try {
							context.startActivity(intent);
						} catch (Exception e2) {
							SdkLogger.error(TAG, "异常唤醒浏览器出现问题");
						}
					}

					break;
			}
		} catch (Exception e) {
			SdkLogger.error(TAG, "点击事件处理出现异常:" + e.toString());
		}


	}

	public static boolean deviceCanHandleIntent(Context context,Intent intent){
		// A null PackageManager surfaces as the caught NullPointerException and counts as unable
		// to handle.
		try {
			PackageManager pm=context.getPackageManager();
			return !pm.queryIntentActivities(intent,0).isEmpty();
		}catch (NullPointerException e){
			return false;
		}
	}


}
