/*
 * A public-field task row with no logic; TimerTaskNewWebActivity receives one through its Intent
 * and uses its id to report the task's progress.
 */
package com.dranero.happyfruitb.ui.task.vo;

import java.io.Serializable;

/**
 * One high-reward task row. status: 0 to do, 1 doing, 2 done (reward to claim), 3 claimed. url is
 * an "action://" bus action or an "http" page; otherwise type picks the task (6 video, 7 fly video,
 * 8 novel, 9 WeChat forward). Serializable so it can travel in an Intent.
 */
public class HighTaskItemVo implements Serializable {
    public int id;
    public String name;
    public String describe;
    public String btnTxt;
    public int status;
    public int type;
    public String url;
    public int award;
    public String awardType;
    public int index;
    public String toastDesc;
    public String rmb;
}
