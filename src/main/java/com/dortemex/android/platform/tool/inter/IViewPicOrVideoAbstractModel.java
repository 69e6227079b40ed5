/*
 * Extends the image entry contract with a video address, so one entry can stand for a picture or a
 * video.
 */
package com.dortemex.android.platform.tool.inter;

public interface IViewPicOrVideoAbstractModel extends IViewPicAbstractModel{

    String getVideoUrl();
}
