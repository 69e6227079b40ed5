/*
 * One numeric range rule for an INPUT_NUM option: an input matches when "firstNum firstNumSymbol
 * input" and "input secondNumSymbol secondNum" both hold, and getInputNumStatus then returns this
 * rule's status.
 */
package com.dortemex.android.business.checkcar.online2.model;

import java.io.Serializable;

public class OnlineRoutineCheckOptionNumCalRuleModel implements Serializable {
    // 录入数字计算子规则
    private String firstNum;
    /**
     * Symbols recognised by the comparison are EQ, LT, LTE, GT and GTE; any other value makes that
     * side fail.
     */
    private String firstNumSymbol;
    /**
     * Kept as a string and parsed as BigDecimal only at comparison time, so a bad value fails
     * quietly per rule.
     */
    private String secondNum;
    private String secondNumSymbol;
    private int status;
    private String unit;

    public String getFirstNum() {
        return firstNum;
    }

    public void setFirstNum(String firstNum) {
        this.firstNum = firstNum;
    }

    public String getFirstNumSymbol() {
        return firstNumSymbol;
    }

    public void setFirstNumSymbol(String firstNumSymbol) {
        this.firstNumSymbol = firstNumSymbol;
    }

    public String getSecondNum() {
        return secondNum;
    }

    public void setSecondNum(String secondNum) {
        this.secondNum = secondNum;
    }

    public String getSecondNumSymbol() {
        return secondNumSymbol;
    }

    public void setSecondNumSymbol(String secondNumSymbol) {
        this.secondNumSymbol = secondNumSymbol;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
