/*
 * Carries an optional status and message, passed up to BaseEvent's constructor.
 */
package com.dortemex.android.business.base.eventmodel;

public class ImportFromOrderEvent extends BaseEvent {

    public ImportFromOrderEvent() {
    }

    public ImportFromOrderEvent(int status, String message) {
        super(status, message);
    }

}
