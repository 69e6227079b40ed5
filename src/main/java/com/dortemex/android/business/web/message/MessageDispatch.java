/*
 * Looks up a task for a message key and runs it with that key; unknown or empty keys do nothing.
 */
package com.dortemex.android.business.web.message;

public class MessageDispatch {

    public void send(String mWhat) {
        MessageTask task = MessageFactory.createTaskFactory(mWhat);
        if (task != null) {
            task.task(mWhat);
        }
    }


}
