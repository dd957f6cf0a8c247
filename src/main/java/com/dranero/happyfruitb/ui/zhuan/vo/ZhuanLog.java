/*
 * A public-field record: text, time and amount, all held as strings.
 */
package com.dranero.happyfruitb.ui.zhuan.vo;

/**
 * One exclusive red-packet record.
 */
public class ZhuanLog {
    public String text;
    public String time;
    public String rmbStr;
}
