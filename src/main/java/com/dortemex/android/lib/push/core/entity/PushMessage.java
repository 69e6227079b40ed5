/*
 * Push message type that adds nothing to what BaseMessage provides.
 */
package com.dortemex.android.lib.push.core.entity;

public class PushMessage extends BaseMessage {
}
