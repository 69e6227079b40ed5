/*
 * Message styling that also lets the caller customise the message TextView.
 */
package com.dortemex.android.platform.dialog.config;

import android.widget.TextView;

public interface MsgConfig2 extends MsgConfig {

    /**
     * 如需扩展消息内容,在这里...
     *
     * @param messageText
     */
    void view(TextView messageText);
}
