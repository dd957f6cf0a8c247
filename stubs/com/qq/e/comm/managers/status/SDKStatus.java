// Stand-in for GDT's SDK status (com.qq.e.comm.managers.status.SDKStatus): the stand-in's own version.
package com.qq.e.comm.managers.status;

public class SDKStatus {
    public static String getIntegrationSDKVersion() {
        return "4.380.1250";
    }
}
