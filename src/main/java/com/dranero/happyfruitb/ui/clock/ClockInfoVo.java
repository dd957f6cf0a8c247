/*
 * Holds a clock-in summary made of three totals and a list of clock-in entries, each of which may
 * carry a nested ClockIsFriend object. The classes only store and return what their setters
 * receive, with no validation and no derived values. Unset int fields read as 0 and unset
 * references as null, so callers cannot tell a zero count from a missing one.
 */
package com.dranero.happyfruitb.ui.clock;

import java.util.List;

public class ClockInfoVo {
    private int clockInNum;
    private int wateringNum;
    private int clockInNeed;
    /**
     * The setter stores the caller's list reference itself, so later changes to that list show
     * through getClockInList; it is null until set.
     */
    private List<ClockInListBean> clockInList;

    public int getClockInNum() {
        return clockInNum;
    }

    public void setClockInNum(int clockInNum) {
        this.clockInNum = clockInNum;
    }

    public int getWateringNum() {
        return wateringNum;
    }

    public void setWateringNum(int wateringNum) {
        this.wateringNum = wateringNum;
    }

    public int getClockInNeed() {
        return clockInNeed;
    }

    public void setClockInNeed(int clockInNeed) {
        this.clockInNeed = clockInNeed;
    }

    public List<ClockInListBean> getClockInList() {
        return clockInList;
    }

    public void setClockInList(List<ClockInListBean> clockInList) {
        this.clockInList = clockInList;
    }

    /**
     * One entry in clockInList; its clockInNum is a separate value from the outer total of the
     * same name.
     */
    public static class ClockInListBean {
        private int id;
        /**
         * Null when the entry has no nested object, so callers must check before reading its
         * fields.
         */
        private ClockIsFriend clockIsFriend;
        private String tag;
        private String title;
        private String name;
        private int clockInNum;
        private int appleNum;
        /**
         * Kept as a String, so no rounding or number parsing happens here; the text is returned
         * exactly as stored.
         */
        private String rmb;
        /**
         * type and status are plain ints whose meanings are not checked here; any value is
         * accepted.
         */
        private int type;
        private int maxDrawCount;
        private String taskTypes;
        private int taskCount;
        private int status;

        public ClockIsFriend getClockIsFriend() {
            return clockIsFriend;
        }

        public void setClockIsFriend(ClockIsFriend clockIsFriend) {
            this.clockIsFriend = clockIsFriend;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getClockInNum() {
            return clockInNum;
        }

        public void setClockInNum(int clockInNum) {
            this.clockInNum = clockInNum;
        }

        public int getAppleNum() {
            return appleNum;
        }

        public void setAppleNum(int appleNum) {
            this.appleNum = appleNum;
        }

        public String getRmb() {
            return rmb;
        }

        public void setRmb(String rmb) {
            this.rmb = rmb;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getMaxDrawCount() {
            return maxDrawCount;
        }

        public void setMaxDrawCount(int maxDrawCount) {
            this.maxDrawCount = maxDrawCount;
        }

        public String getTaskTypes() {
            return taskTypes;
        }

        public void setTaskTypes(String taskTypes) {
            this.taskTypes = taskTypes;
        }

        public int getTaskCount() {
            return taskCount;
        }

        public void setTaskCount(int taskCount) {
            this.taskCount = taskCount;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }

    /**
     * Nested value object referenced by ClockInListBean; like rmb, money is a String returned
     * unchanged.
     */
    public static class ClockIsFriend {
        private int jd;
        private int x;
        /**
         * The only fractional field in these classes; the others are ints or strings.
         */
        private double y;
        private String money;

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public int getJd() {
            return jd;
        }

        public void setJd(int jd) {
            this.jd = jd;
        }

        public int getX() {
            return x;
        }

        public void setX(int x) {
            this.x = x;
        }

        public double getY() {
            return y;
        }

        public void setY(double y) {
            this.y = y;
        }
    }
}
