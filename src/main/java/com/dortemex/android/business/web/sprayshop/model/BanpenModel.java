/*
 * Serializable data holder for one photo type. Title, limit and server photos come in from
 * outside, while setters let the screen rewrite the photo list and both counts.
 */
package com.dortemex.android.business.web.sprayshop.model;

import java.io.Serializable;
import java.util.List;

/**
 * One photo type of the body-and-paint damage photos: its title, the most photos it takes (0: no
 * limit), the photos it already has on the server, how many photos it holds now (num) and how many
 * pager slots it takes (imgNum: a type with no photo still takes one empty slot).
 */
public class BanpenModel implements Serializable {
    private String title;
    /**
     * A maxLimit of 0 means no cap, so a limit check must treat 0 as unlimited rather than as
     * full.
     */
    private int maxLimit;
    private List<ImgModel> picUrls;
    /**
     * Kept apart from imgNum because an empty type has num 0 but still takes one pager slot.
     */
    private int num;
    private int imgNum;

    public String getTitle() {
        return title;
    }

    public int getMaxLimit() {
        return maxLimit;
    }

    public List<ImgModel> getPicUrls() {
        return picUrls;
    }

    public void setPicUrls(List<ImgModel> picUrls) {
        this.picUrls = picUrls;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getImgNum() {
        return imgNum;
    }

    public void setImgNum(int imgNum) {
        this.imgNum = imgNum;
    }
}
