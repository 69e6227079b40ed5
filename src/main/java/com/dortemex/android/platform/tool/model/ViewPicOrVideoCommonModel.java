/*
 * Image entry that also carries a video url. The video url can be set only through the
 * two-argument constructor and has no setter, so it is fixed once the entry is built.
 */
package com.dortemex.android.platform.tool.model;

import com.dortemex.android.platform.tool.inter.IViewPicOrVideoAbstractModel;

public class ViewPicOrVideoCommonModel extends ViewPicCommonModel implements IViewPicOrVideoAbstractModel {

    private String videoUrl;


    public String getVideoUrl() {
        return videoUrl;
    }

    public ViewPicOrVideoCommonModel() {
    }

    public ViewPicOrVideoCommonModel(String url) {
        super(url);
    }

    public ViewPicOrVideoCommonModel(String url, String videoUrl) {
        super(url);
        this.videoUrl = videoUrl;
    }
}
