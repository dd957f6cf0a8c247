/*
 * A public-field page holder whose two lists carry the sign-in days and the tasks; each task holds
 * currentNum and conditionNum next to its rewardNum and status.
 */
package com.dranero.happyfruitb.vo;

import java.util.List;

/**
 * The daily water page: seven sign-in days and the day's tasks.
 */
public class WaterDayTaskVo {
    public List<SignListBean> signList;
    public List<TaskListBean> taskList;

    /** status 0 or 1 claimed; reward in grams. */
    public static class SignListBean {
        public int status;
        public int reward;
    }

    /** status 0 to do (redirectUrl goes to the bus), 1 reward to claim, 2 claimed. */
    public static class TaskListBean {
        public int id;
        public String desc;
        public int currentNum;
        public int conditionNum;
        public int rewardNum;
        public int status;
        public String redirectUrl;
    }
}
