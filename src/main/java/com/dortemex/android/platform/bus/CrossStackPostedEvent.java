/*
 * Immutable pair of an event name and its string payload, as handed to listeners.
 */
package com.dortemex.android.platform.bus;

public class CrossStackPostedEvent {
    public final String eventName;
    public final String data;

    public CrossStackPostedEvent(String eventName, String data) {
        this.eventName = eventName;
        this.data = data;
    }
}
