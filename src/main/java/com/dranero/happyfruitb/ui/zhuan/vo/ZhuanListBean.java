/*
 * A public-field task row; rmb starts as an empty string, not null, while every other reference
 * field starts null and every int at 0.
 */
package com.dranero.happyfruitb.ui.zhuan.vo;

/**
 * One exclusive red-packet task. type: 1 video, 2 coral, 3 picture, 4 CPL; buttonType: 0 go, 1
 * claim, other done.
 */
public class ZhuanListBean {
    public int id;
    public int type;
    public int buttonType;
    public String buttonText;
    public String title1;
    public String title2;
    public String tag;
    public String rmb = "";
    public int taskCount;
    public int finshCount;
}
