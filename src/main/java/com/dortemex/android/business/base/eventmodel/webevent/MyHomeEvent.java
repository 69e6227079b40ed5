/*
 * Adds nothing to BaseEvent; the two-argument constructor forwards index and tag unchanged.
 */
package com.dortemex.android.business.base.eventmodel.webevent;

import com.dortemex.android.business.base.eventmodel.BaseEvent;

public class MyHomeEvent extends BaseEvent {

    public MyHomeEvent() {
    }

    public MyHomeEvent(int index, String tag) {
        super(index, tag);
    }
}
