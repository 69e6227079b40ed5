/*
 * String codes identifying the red-packet inbox message and its instant-reward message type.
 */
package com.talvivia.constants;

/**
 * TMS 消息码常量
 */
public interface TmsBusinessMessageCode {
    String INBOX_CODE_RED_PACKET ="redpacket";// 红包消息码
    String TYPE_CODE_INSTANT_REWARD_RED_PACKET = "instant_reward_red_packet";   // 即时红包消息类型码
}
