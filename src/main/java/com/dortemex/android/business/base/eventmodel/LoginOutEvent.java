/*
 * Carries an optional status and message through BaseEvent's constructor.
 */
package com.dortemex.android.business.base.eventmodel;

public class LoginOutEvent extends BaseEvent {

    public LoginOutEvent() {
    }

    public LoginOutEvent(int status, String message) {
        super(status, message);
    }

}
