/*
 * Declares the callbacks through which the ad service reports loaded ads, load failures and app
 * download and install progress.
 */
package com.dallevel.shanhu

import com.dallevel.shanhu.vo._Coral
import com.tz.sdk.core.ad.ADError

interface OnAdCallBack {

    fun onAdLoaded(adList:ArrayList<_Coral>)

    fun onAdFailed(adError: ADError?)

    fun onAppInstalled(coral: _Coral)
    fun onAppDownloaded(coral: _Coral)
    fun onAppActivated(coral: _Coral)
    fun onAppDownloading(coral: _Coral)
}
