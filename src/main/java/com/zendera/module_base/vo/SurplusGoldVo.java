/*
 * Read-only holder whose int getter gives 0 when the field was never filled.
 */
package com.zendera.module_base.vo;

/**
 * The gold the user can still earn today.
 */
public class SurplusGoldVo {
    private int surplusGold;

    public int getSurplusGold() {
        return surplusGold;
    }
}
