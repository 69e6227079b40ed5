/*
 * A plain serializable holder whose public fields are filled in place. size and duration stay 0
 * when the source gives no value.
 */
package com.dortemex.android.platform.takephoto.model;

import java.io.Serializable;

/**
 * A picked video as PhotoUtil.getVideoInfo reads it from the media store.
 */
public class VideoModel implements Serializable {
    /** the file path; null when the uri could not be resolved */
    public String path;
    public String name;
    public long size;
    /** length in milliseconds */
    public long duration;
}
