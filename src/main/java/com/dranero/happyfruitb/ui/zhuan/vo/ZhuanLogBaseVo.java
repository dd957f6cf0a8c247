/*
 * Wraps the page's ZhuanLog records in a single public list field.
 */
package com.dranero.happyfruitb.ui.zhuan.vo;

import java.util.List;

/**
 * One page of exclusive red-packet records.
 */
public class ZhuanLogBaseVo {
    public List<ZhuanLog> list;
}
