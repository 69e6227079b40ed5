/*
 * Subclasses BaseEvent without new fields; one constructor builds an empty event, the other passes
 * a type and data string to the base.
 */
package com.dortemex.android.business.web.event;

import com.dortemex.android.business.base.eventmodel.BaseEvent;

public class EmployeeMyRefreshEvent extends BaseEvent {

    public EmployeeMyRefreshEvent() {
    }

    public EmployeeMyRefreshEvent(int type, String data) {
        super(type, data);
    }
}
