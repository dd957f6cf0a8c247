/*
 * Holds the app keys and ids that BaseManager and other code read when starting SDKs. They are
 * filled once in the init block, when the object is first accessed.
 */
package com.zendera.module_base

object SdkAccount {

    val MSSP_APP_ID: String

    val MSSP_KEY: String

    val MSSP_TT_APP_ID: String

    val QQ_GROUP: String

    val SMNUMBER: String

    val TEA_KEY: String

    val UM_APP_KEY: String

    val UM_MSG_SECRET: String

    /**
     * These are declared var, so unlike the val keys they can be reassigned after init.
     */
    var WX_APP_KEY: String

    var WX_APP_KEY_S: String

    var JULI_YM_APP_ID: String

    val WXZF_APP_ID: String

    val WXZF_APP_KEY: String


    init {
        MSSP_KEY = "YOUR_MSSP_KEY"
        MSSP_APP_ID = "YOUR_MSSP_APP_ID"
        MSSP_TT_APP_ID = "YOUR_MSSP_TT_APP_ID"
        UM_APP_KEY = "YOUR_UM_APP_KEY"
        UM_MSG_SECRET = "YOUR_UM_MSG_SECRET"
        SMNUMBER = "YOUR_SMNUMBER"
        TEA_KEY = "YOUR_TEA_KEY"
        WX_APP_KEY = "YOUR_WX_APP_KEY"
        WX_APP_KEY_S = "YOUR_WX_APP_SECRET"
        JULI_YM_APP_ID = "YOUR_JULI_YM_APP_ID"
        WXZF_APP_ID = "YOUR_WXZF_APP_ID"
        WXZF_APP_KEY = "YOUR_WXZF_APP_KEY"
        QQ_GROUP = "YOUR_QQ_GROUP"
    }
}
