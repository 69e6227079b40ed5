/*
 * Maps a message key string to a new MessageTask instance. Three keys are recognised, and each
 * call creates a fresh task typed with String.
 */
package com.dortemex.android.business.web.message;

import android.text.TextUtils;

import com.dortemex.android.business.web.message.task.OnlineServiceTask;
import com.dortemex.android.business.web.message.task.QPLOnlineServiceTask;
import com.dortemex.android.business.web.message.task.zhuQueYunOnLineServiceTask;

public class MessageFactory {

    public static MessageTask createTaskFactory(String mWhat) {

        // Null or empty keys return null, so MessageDispatch skips them.
        if (TextUtils.isEmpty(mWhat))
            return null;

        MessageTask messageTask = null;
        // Keys must match exactly; for example "onlineService" gives OnlineServiceTask, while
        // "OnlineService" matches no case and returns null.
        switch (mWhat) {
            case "qplOnlineService":
                messageTask = new QPLOnlineServiceTask<String>();
                break;
            case "zhuQueYunOnLineService":
                messageTask = new zhuQueYunOnLineServiceTask<String>();

                break;
            case "onlineService":
                messageTask = new OnlineServiceTask<String>();
                break;
        }
        return messageTask;
    }


}
