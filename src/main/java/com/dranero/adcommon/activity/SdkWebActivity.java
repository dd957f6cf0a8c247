/*
 * Opens one own ad's landing page. The ad arrives as a Parcelable extra under toWebViewDataKey,
 * and the web view is built in code rather than from a layout.
 */
package com.dranero.adcommon.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dranero.adcommon.ads.adbean.AdEmarNativeInfoDataImp;

/** The landing page of an own ad: its click_url in a web view, titled with the ad's title. */
public class SdkWebActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdEmarNativeInfoDataImp ad = getIntent().getParcelableExtra("toWebViewDataKey");
        // Without the extra there is nothing to show, so the screen closes at once.
        if (ad == null) {
            finish();
            return;
        }
        WebView web = new WebView(this);
        web.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this web view instead of handing it
        // to a browser.
        web.setWebViewClient(new WebViewClient());
        setContentView(web);
        setTitle(ad.getTitle());
        web.loadUrl(ad.getClick_url());
    }
}
