package com.dranero.happyfruitb.ui.web

import android.app.Activity

/**
 * The JS bridge the app's web pages get as window.android, for the activity that shows them.
 * Nothing in this project calls into it, so it offers no method.
 */
@Suppress("UNUSED_PARAMETER")
class NormalJsTaskInterface(activity: Activity)
