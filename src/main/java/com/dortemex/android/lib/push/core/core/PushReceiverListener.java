/*
 * Adds nothing to IPushReceiver; apps implement it to receive the events PushContext forwards.
 */
package com.dortemex.android.lib.push.core.core;

public interface PushReceiverListener extends IPushReceiver {
}
