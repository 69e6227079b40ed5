/*
 * Serializable form-image record that also serves as the picture-view model. It tracks a local
 * url, a remote url, a grouping type, a form position and the upload state. getShowImageUrl
 * returns the local url unless that url is empty and the record is marked remote, in which case it
 * returns netUrl. equals compares netUrl when this record is marked remote and url otherwise.
 * Display name and title are always empty.
 */
package com.dortemex.android.business.web.sprayshop.model;

import android.text.TextUtils;

import com.dortemex.android.platform.tool.inter.IViewPicAbstractModel;

import java.io.Serializable;

public class QualityImg implements Serializable, IViewPicAbstractModel {
    private int tag;//页面显示表情文字图片
    private String url;//本地路径
    private String netUrl;//七牛云上路径
    private String type;//用来分组
    private String domain;
    private String key;
    private long createTime;
    /**
     * Starts as an empty string rather than null, so it can be shown without a null check.
     */
    private String imgName = "";//用于表单显示名称
    private boolean isUploadSuceess;
    /**
     * Set by the boolean setNetUrl overload. getShowImageUrl and equals read it to decide which
     * url counts.
     */
    private boolean isNetUrl;
    private int position;//记录对应的表单序号
    private String path;

    public QualityImg() {
    }

    public QualityImg(String type, int tag) {
        this.type = type;
        this.tag = tag;
    }

    public QualityImg(String type, int tag, int position) {
        this.type = type;
        this.tag = tag;
        this.position = position;
    }

    public QualityImg(String type, int tag, String url, int position) {
        this.type = type;
        this.url = url;
        this.tag = tag;
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
    
    public String getImgName() {
        return imgName;
    }

    public void setImgName(String imgName) {
        this.imgName = imgName;
    }

    public String getNetUrl() {
        return netUrl;
    }

    /**
     * Two setNetUrl overloads exist: the String one stores the remote address and the boolean one
     * sets the isNetUrl flag. The argument type picks which one runs.
     */
    @Override
    public void setNetUrl(String netUrl) {
        this.netUrl = netUrl;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public boolean isUploadSuceess() {
        return isUploadSuceess;
    }

    public void setIsUploadSuceess(boolean isUploadSuceess) {
        this.isUploadSuceess = isUploadSuceess;
    }


    @Override
    public String getUrl() {
        return url;
    }


    public String getType() {
        return type;
    }

    @Override
    public boolean isNetUrl() {
        return isNetUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public void setNetUrl(boolean netUrl) {
        isNetUrl = netUrl;
    }

    @Override
    public String getShowImageUrl() {
        // For example, an empty url with the flag true returns netUrl, and an empty url with the
        // flag false returns that empty url. A non-empty url is always returned as is.
        return TextUtils.isEmpty(this.url) && isNetUrl ? getNetUrl() : this.url;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    @Override
    public boolean equals(Object o) {
        // Null and objects of other types always compare unequal.
        if (o == null) {
            return false;
        }

        if (o instanceof QualityImg) {
            // If the compared field is null on this object, the call throws. The catch logs it and
            // falls back to Object.equals, which is identity.
            try {
                if (isNetUrl()) {
                    return getNetUrl().equals(((QualityImg) o).getNetUrl());
                }
                return getUrl().equals(((QualityImg) o).getUrl());
            } catch (Exception e) {
                e.printStackTrace();
                return super.equals(o);
            }
        } else {
            return false;
        }
    }

    /**
     * Always an empty string, and so is getTitle, so viewers get no name or title from this type.
     */
    @Override
    public String getDisplayName() {
        return "";
    }

    @Override
    public String getTitle() {
        return "";
    }
}
