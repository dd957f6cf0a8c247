/*
 * A data holder with public fields and no logic; each ConfigListBean in configList is one tier,
 * keyed by id, with its amount and, where different, the amount that arrives.
 */
package com.dranero.happyfruitb.ui.invite.vo;

import java.util.List;

/**
 * The invite wallet: the balance and the withdrawal tiers. Amounts are formatted Strings.
 */
public class InviteWalletPageInfo {
    public String currenRmb;
    public List<ConfigListBean> configList;

    public static class ConfigListBean {
        public int id;
        public String rmb;
        /** What actually arrives for this tier; empty or "0" when it equals rmb. */
        public String rmbResult;
    }
}
