/*
 * Posts RN flow step messages to the default EventBus for any subscribers of RNFlowStepMessage.
 */
package com.dortemex.rn.engine;

import com.dortemex.rn.engine.message.RNFlowStepMessage;

import org.greenrobot.eventbus.EventBus;

/**
 * RN消息上报
 */
public class RNModuleMessageUtils {
	public static void sendRNFlowStepMessage(RNFlowStepMessage message) {
		EventBus.getDefault().post(message);
	}
}
