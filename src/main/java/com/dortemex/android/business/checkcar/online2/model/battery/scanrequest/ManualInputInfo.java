/*
 * Holds the manual-entry part of a battery check request as a list of input options, stored and
 * returned by reference.
 */
package com.dortemex.android.business.checkcar.online2.model.battery.scanrequest;

import java.util.ArrayList;

/**
 * 人工录入内容对象
 */
public class ManualInputInfo {
    // 录入选项列表
    private ArrayList<InputOptionList> inputOptionList;

    public ArrayList<InputOptionList> getInputOptionList() {
        return inputOptionList;
    }

    public void setInputOptionList(ArrayList<InputOptionList> inputOptionList) {
        this.inputOptionList = inputOptionList;
    }
}
