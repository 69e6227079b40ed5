/*
 * Carries optional extra settings for a standard inspection item: the entry text, the expected
 * number of example images, their URLs, and a free map of string parameters. The count and the URL
 * list are set separately, so nothing ensures the list length equals the count, and callers should
 * check both.
 */
package com.dortemex.android.business.checkcar.takephoto.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class GoodsInspectionStandardExtendInfoModel implements Serializable {

    /**
     * 选填入口文案
     */
    private String entranceText;

    /**
     * 示例图的数量
     */
    private int exampleImgCount;

    /**
     * 示例图url
     */
    private List<String> exampleImgUrl;

    /**
     * Keys and values are plain strings that this class never reads or checks, and the map stays
     * null until set.
     */
    private Map<String, String> params;

    public String getEntranceText() {
        return entranceText;
    }

    public void setEntranceText(String entranceText) {
        this.entranceText = entranceText;
    }

    public int getExampleImgCount() {
        return exampleImgCount;
    }

    public void setExampleImgCount(int exampleImgCount) {
        this.exampleImgCount = exampleImgCount;
    }

    public List<String> getExampleImgUrl() {
        return exampleImgUrl;
    }

    public void setExampleImgUrl(List<String> exampleImgUrl) {
        this.exampleImgUrl = exampleImgUrl;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }
}
