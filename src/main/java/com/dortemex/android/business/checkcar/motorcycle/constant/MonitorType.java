/*
 * String constants naming media actions: picking a photo, taking a photo, taking a video, picking
 * a video and confirming a photo.
 */
package com.dortemex.android.business.checkcar.motorcycle.constant;

public @interface MonitorType {

    String SELECT_PHOTO = "photo";

    String TAKE_PHOTO = "takePhoto";

    String TAKE_VIDEO = "takeVideo";

    String SELECT_VIDEO = "video";

    String CONFIRM_PHOTO = "confirmPhoto";


}
