// Stand-in for Umeng's MobclickAgent (page analytics): collects nothing.
package com.umeng.analytics;

public class MobclickAgent {
    /**
     * Only AUTO exists here, while Umeng's PageMode also offers manual collection modes.
     */
    public enum PageMode { AUTO }

    public static void setPageCollectionMode(PageMode mode) {
    }
}
