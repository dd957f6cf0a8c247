/*
 * Stores one record of a date and three yield values, all as strings returned unchanged by the
 * getters, with no checks and no relation enforced between the total and the other two.
 */
package com.dranero.happyfruitb.ui.invite.vo;

public class BenefitVo {
    private String date;
    /**
     * Strings, so any arithmetic, such as comparing the total against the parts, needs the caller
     * to parse them first.
     */
    private String totalYield;
    private String discipleDiscipleYield;
    private String discipleYield;

    public String getDate() {
        return this.date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDiscipleDiscipleYield() {
        return this.discipleDiscipleYield;
    }

    public void setDiscipleDiscipleYield(String discipleDiscipleYield) {
        this.discipleDiscipleYield = discipleDiscipleYield;
    }

    public String getDiscipleYield() {
        return this.discipleYield;
    }

    public void setDiscipleYield(String discipleYield) {
        this.discipleYield = discipleYield;
    }

    public String getTotalYield() {
        return this.totalYield;
    }

    public void setTotalYield(String totalYield) {
        this.totalYield = totalYield;
    }
}
