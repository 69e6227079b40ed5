/*
 * Callbacks for taps on chat list rows. URLSpanNoUnderline calls onUrlClick for web links, and
 * TuHuKeFuActivity implements all three methods.
 */
package com.android.tuhukefu.listener;

import com.android.tuhukefu.bean.KeFuMessage;

/** Taps in the message list. */
public interface KeFuMessageItemClickListener {
    /** @return true when the tap was handled */
    boolean onBubbleClick(KeFuMessage message);

    /** an up (true) or down vote on a received answer */
    void onCommentClick(KeFuMessage message, boolean isZan);

    void onUrlClick(String url);
}
