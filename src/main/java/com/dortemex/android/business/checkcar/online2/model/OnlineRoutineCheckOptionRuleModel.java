/*
 * Groups the number-input configuration with the calculation rule list. getInputNumStatus scans
 * calculationRuleList from front to back and returns the first match, so list order settles
 * overlapping ranges.
 */
package com.dortemex.android.business.checkcar.online2.model;

import java.io.Serializable;
import java.util.List;

public class OnlineRoutineCheckOptionRuleModel implements Serializable {
    // 录入数字规则
    private OnlineRoutineCheckOptionNumConfigModel inputNumConfig;
    // 录入数字计算规则列表
    private List<OnlineRoutineCheckOptionNumCalRuleModel> calculationRuleList;

    public OnlineRoutineCheckOptionNumConfigModel getInputNumConfig() {
        return inputNumConfig;
    }

    public void setInputNumConfig(OnlineRoutineCheckOptionNumConfigModel inputNumConfig) {
        this.inputNumConfig = inputNumConfig;
    }

    /**
     * A null list makes getInputNumStatus return -1 for every input.
     */
    public List<OnlineRoutineCheckOptionNumCalRuleModel> getCalculationRuleList() {
        return calculationRuleList;
    }

    public void setCalculationRuleList(List<OnlineRoutineCheckOptionNumCalRuleModel> calculationRuleList) {
        this.calculationRuleList = calculationRuleList;
    }
}
