/*
 * A public-field page holder with no logic: the rows in list are HighTaskItemVo, and the
 * withdrawal progress is held as two doubles, currRmb against maxRmbNum.
 */
package com.dranero.happyfruitb.ui.task.vo;

import java.util.List;

/**
 * The high-reward task page: coral task count and rewards, the withdrawal progress in yuan, an
 * optional toast and the task rows.
 */
public class OneDayBenefitsObjVo {
    public int shanHuNum;
    public String shanhuAllReward;
    public String shanhuReward;
    public double maxRmbNum;
    public double currRmb;
    public String fansToast;
    public List<HighTaskItemVo> list;
}
