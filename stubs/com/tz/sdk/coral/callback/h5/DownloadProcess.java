// Stand-in for the Coral ad SDK's download progress (com.tz.sdk); the stand-in reports none.
package com.tz.sdk.coral.callback.h5;

public class DownloadProcess {
}
