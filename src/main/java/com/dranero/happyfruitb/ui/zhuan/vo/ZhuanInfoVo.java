/*
 * A public-field page holder: cardRedPaperDtos holds ZhuanListBean tasks, balance and condition
 * are text, and withdrawalStatus is the numeric state.
 */
package com.dranero.happyfruitb.ui.zhuan.vo;

import java.util.List;

/**
 * The exclusive red-packet page. withdrawalStatus: 0 balance too low, 1 can withdraw, 2 withdrawn
 * today; condition is the amount a withdrawal needs.
 */
public class ZhuanInfoVo {
    public List<ZhuanListBean> cardRedPaperDtos;
    public String balance;
    public String title1;
    public String title2;
    public int withdrawalStatus;
    public String condition;
}
