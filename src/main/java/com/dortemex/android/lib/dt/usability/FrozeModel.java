/*
 * Describes one freeze: the page it happened on, the user action involved, its FrozeType, its
 * total duration and a FrozeDurationModel with per-phase timings. It is a Serializable bean with
 * plain getters and setters and no logic.
 */
package com.dortemex.android.lib.dt.usability;

import java.io.Serializable;

public class FrozeModel implements Serializable {

    /**
     * 所在页面
     */
    private String pageUrl;
    /**
     * 用户交互实践
     */
    private String interactionUserAction;

    public String getInteractionUserAction() {
        return interactionUserAction;
    }

    public void setInteractionUserAction(String interactionUserAction) {
        this.interactionUserAction = interactionUserAction;
    }

    /**
     * 卡顿类型
     */
    private FrozeType frozeType;
    /**
     * 总时长
     */
    private long totalDuration;
    /**
     * 各纬度打点时长
     */
    private FrozeDurationModel durationModel;



    public FrozeType getFrozeType() {
        return frozeType;
    }

    public void setFrozeType(FrozeType frozeType) {
        this.frozeType = frozeType;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    /**
     * totalDuration is set independently and is not computed from the phase timings in
     * durationModel.
     */
    public long getTotalDuration() {
        return totalDuration;
    }

    public void setTotalDuration(long totalDuration) {
        this.totalDuration = totalDuration;
    }

    /**
     * Returns null until setDurationModel is called, so callers must check before reading phase
     * timings.
     */
    public FrozeDurationModel getDurationModel() {
        return durationModel;
    }

    public void setDurationModel(FrozeDurationModel durationModel) {
        this.durationModel = durationModel;
    }

}
