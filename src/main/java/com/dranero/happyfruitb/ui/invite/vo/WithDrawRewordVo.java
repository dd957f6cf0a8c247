/*
 * A public-field record of one withdrawal: day and rmb as text, status as a code.
 */
package com.dranero.happyfruitb.ui.invite.vo;

/**
 * One invite-earnings withdrawal. status 1 succeeded, anything else failed.
 */
public class WithDrawRewordVo {
    public String day;
    public int status;
    public String rmb;
}
