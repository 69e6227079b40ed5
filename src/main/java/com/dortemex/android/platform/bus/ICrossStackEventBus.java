package com.dortemex.android.platform.bus;

/**
 * Cross-stack event bus.
 * <p>{@link #EVENT_NAME_ALL} matches all event names.
 */
public interface ICrossStackEventBus {

    /** Wildcard: listener receives every published event (any name). */
    String EVENT_NAME_ALL = "*";

    void publish(String eventName, String data, CrossStackSource source);

    /**
     * The returned token is the only handle accepted by unsubscribe, so callers must keep it.
     */
    Object subscribe(String eventName, ICrossStackListener listener);

    void unsubscribe(Object token);
}
