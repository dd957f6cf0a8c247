/*
 * isSelected is plain mutable state beside the amount, and is_withdraw is kept as text, not a
 * boolean.
 */
package com.dranero.happyfruitb.wallet.vo;

/**
 * One withdrawal amount in the wallet grid; title is its badge, is_withdraw "0" greys it out.
 */
public class WalletForwardMoneyVo {
    public String title;
    public String rmb;
    public boolean isSelected;
    public String is_withdraw;
}
