/*
 * Serializable snapshot of a work timer: status, time used, suggested duration and latest progress
 * status, exposed through plain accessors.
 */
package com.dortemex.android.business.checkcar.wash.model;

import java.io.Serializable;

public class CarWashWorkTimeModel implements Serializable {
    private int workStatus; //作业状态
    private long totalTime; //用时
    /**
     * Boxed, unlike totalTime, so it may be null; unboxing null throws NullPointerException.
     */
    private Long suggestTime; //建议时长
    /**
     * Also boxed and nullable, unlike workStatus.
     */
    private Integer workProgressStatus; //最新工时状态

    public int getWorkStatus() {
        return workStatus;
    }

    public void setWorkStatus(int workStatus) {
        this.workStatus = workStatus;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public Long getSuggestTime() {
        return suggestTime;
    }

    public void setSuggestTime(Long suggestTime) {
        this.suggestTime = suggestTime;
    }

    public Integer getWorkProgressStatus() {
        return workProgressStatus;
    }

    public void setWorkProgressStatus(Integer workProgressStatus) {
        this.workProgressStatus = workProgressStatus;
    }
}
