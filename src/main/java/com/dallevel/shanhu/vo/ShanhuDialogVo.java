/*
 * Plain holder whose public fields are read directly; no logic.
 */
package com.dallevel.shanhu.vo;

/**
 * Whether the coral pop-up shows, and the reward text (hb) it shows.
 */
public class ShanhuDialogVo {
    public boolean isShow;
    public String hb;
}
