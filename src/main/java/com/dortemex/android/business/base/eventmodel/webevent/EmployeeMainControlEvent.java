/*
 * Event with no fields of its own; the second constructor passes index and tag to BaseEvent.
 */
package com.dortemex.android.business.base.eventmodel.webevent;

import com.dortemex.android.business.base.eventmodel.BaseEvent;

/**
 * 员工主页切换
 */
public class EmployeeMainControlEvent extends BaseEvent {

    public EmployeeMainControlEvent() {
    }

    public EmployeeMainControlEvent(int index, String tag) {
        super(index, tag);
    }
}
