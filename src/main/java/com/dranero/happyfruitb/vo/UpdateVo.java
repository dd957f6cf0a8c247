/*
 * UpdateConfirmDialog reads forceUpdate to choose its message and whether it can be cancelled.
 */
package com.dranero.happyfruitb.vo;

/**
 * The latest app version. forceUpdate 0 lets the user skip it; any other value forces it.
 */
public class UpdateVo {
    public int versionCode;
    public String downloadUrl;
    public int forceUpdate;
}
