/*
 * Event type adding nothing to BaseEvent; index and tag, when given, go to the BaseEvent
 * constructor.
 */
package com.dortemex.android.business.base.eventmodel.webevent;

import com.dortemex.android.business.base.eventmodel.BaseEvent;

/**
 * 返回员工主页
 */
public class EmployeeMyBackEvent extends BaseEvent {
    
    public EmployeeMyBackEvent() {
    }
    
    public EmployeeMyBackEvent(int index, String tag) {
        super(index, tag);
    }
}
