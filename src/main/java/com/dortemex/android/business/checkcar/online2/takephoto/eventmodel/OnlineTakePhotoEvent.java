/*
 * Event for the online check photo step, passing a type code and message to BaseEvent, or built
 * empty.
 */
package com.dortemex.android.business.checkcar.online2.takephoto.eventmodel;

import com.dortemex.android.business.base.eventmodel.BaseEvent;

/**
 * desc: 在线检测-->拍照事件
 **/
public class OnlineTakePhotoEvent extends BaseEvent {

    public OnlineTakePhotoEvent(int type, String msg) {
        super(type, msg);
    }
    public OnlineTakePhotoEvent() {
    }



}
