/*
 * Carries an optional status and message through BaseEvent's constructor.
 */
package com.dortemex.android.business.base.eventmodel;

public class AuthenStateEvent extends BaseEvent {
    public AuthenStateEvent(int status, String message) {
        super(status, message);
    }

    public AuthenStateEvent() {
    }
}
