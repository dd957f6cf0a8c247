/*
 * Holds a user's current gold, gold by day and a list of detail records, each giving an amount, a
 * reason and a time. Values are stored and returned as set, with nothing computed or checked, so
 * the list total need not match currGold.
 */
package com.dranero.happyfruitb.ui.mine.vo;

import java.util.List;

public class UserGoldVo {
    private int currGold;
    private int goldByDay;
    /**
     * Null until set; the setter keeps the caller's list reference.
     */
    private List<GoldDetail> detailList;

    public int getCurrGold() {
        return currGold;
    }

    public void setCurrGold(int currGold) {
        this.currGold = currGold;
    }

    public int getGoldByDay() {
        return goldByDay;
    }

    public void setGoldByDay(int goldByDay) {
        this.goldByDay = goldByDay;
    }

    public List<GoldDetail> getDetailList() {
        return detailList;
    }

    public void setDetailList(List<GoldDetail> detailList) {
        this.detailList = detailList;
    }

    public static class GoldDetail {
        private int gold;
        private String reason;
        private String time;

        public int getGold() {
            return gold;
        }

        public void setGold(int gold) {
            this.gold = gold;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
