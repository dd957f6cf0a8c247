// Stand-in for Umeng share's platform names.
package com.umeng.socialize.bean;

/**
 * Only WEIXIN exists here, while Umeng's SHARE_MEDIA lists many more platforms.
 */
public enum SHARE_MEDIA { WEIXIN }
