/*
 * Two string constants that tag a media item as a picture or a video.
 */
package com.dortemex.android.business.checkcar.motorcycle.constant;

public @interface MotorcycleMediaType {
    String PIC = "pic";

    String VIDEO = "video";
}
