/*
 * Wraps one RNFlowStep as a message object that announces that flow step.
 */
package com.dortemex.rn.engine.message;

/**
 * RN关键流程的通信事件的实体类
 */

public class RNFlowStepMessage {

    private RNFlowStep mStep;

    public RNFlowStepMessage(RNFlowStep step) {
        mStep = step;
    }

    public RNFlowStep getStep() {
        return mStep;
    }
}
