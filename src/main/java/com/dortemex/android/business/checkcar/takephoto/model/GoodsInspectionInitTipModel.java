/*
 * Serializable settings for the opening tip: a flag, a title, an image, a document link and a list
 * of buttons, all set and read through plain accessors.
 */
package com.dortemex.android.business.checkcar.takephoto.model;

import java.io.Serializable;
import java.util.List;

/**
 * The tip shown when the goods inspection page opens (only when showInitTip).
 */
public class GoodsInspectionInitTipModel implements Serializable {

    /**
     * Primitive, so missing data reads false and the tip is not shown.
     */
    private boolean showInitTip;
    private String title;
    private String img;
    private String docUrl;
    /**
     * The name is singular but the field is a list; it is null when the data gives no buttons.
     */
    private List<GoodsInspectionButtonModel> button;

    public boolean isShowInitTip() {
        return showInitTip;
    }

    public void setShowInitTip(boolean showInitTip) {
        this.showInitTip = showInitTip;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getDocUrl() {
        return docUrl;
    }

    public void setDocUrl(String docUrl) {
        this.docUrl = docUrl;
    }

    public List<GoodsInspectionButtonModel> getButton() {
        return button;
    }

    public void setButton(List<GoodsInspectionButtonModel> button) {
        this.button = button;
    }
}
