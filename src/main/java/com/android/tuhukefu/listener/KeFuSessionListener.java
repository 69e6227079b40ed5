/*
 * Receives the whole KeFuSession, with its unread count and last message, on each update.
 */
package com.android.tuhukefu.listener;

import com.android.tuhukefu.bean.KeFuSession;

/** Told when a chat session gets a new message. */
public interface KeFuSessionListener {
    void onSessionUpdate(KeFuSession session);
}
