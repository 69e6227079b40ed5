/*
 * Serializable image entry holding a local url, title and display name, plus a network url and a
 * flag that says whether the network url is in use. getShowImageUrl picks which address to
 * display, and equals compares entries by the same flag-driven choice.
 */
package com.dortemex.android.platform.tool.model;

import android.text.TextUtils;

import com.dortemex.android.platform.tool.inter.IViewPicAbstractModel;

import java.io.Serializable;

public class ViewPicCommonModel implements Serializable, IViewPicAbstractModel {

    private String url;

    private String title;

    /**
     * Stored and returned as given, with no fallback to the title or the url.
     */
    private String displayName;

    // 是否加载网络图片
    private boolean isNetUrl;

    // 网络图片地址
    private String netUrl;


    public ViewPicCommonModel(){}

    public ViewPicCommonModel(String url) {
        this.url = url;
    }


    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public boolean isNetUrl() {
        return isNetUrl;
    }

    @Override
    public void setNetUrl(boolean netUrl) {
        isNetUrl = netUrl;
    }

    public String getNetUrl() {
        return netUrl;
    }

    @Override
    public void setNetUrl(String netUrl) {
        this.netUrl = netUrl;
    }

    @Override
    public String getShowImageUrl(){
        // The network url is used only when the local url is empty and the flag is set. Example:
        // url "" with the flag true returns netUrl; url "a.jpg" returns "a.jpg" even when the flag
        // is true; url "" with the flag false returns "".
        if (TextUtils.isEmpty(url) && isNetUrl){
            return netUrl;
        }
        return url;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        if (!(obj instanceof ViewPicCommonModel))
            return false;
        // Only this object's flag picks the field, and the other entry's same field is compared
        // whatever its own flag is. If the chosen field is null on this object, the resulting
        // NullPointerException is printed and comparison falls back to identity.
        try {
            if (this.isNetUrl()){
                if (this.getNetUrl().equals(((ViewPicCommonModel) obj).getNetUrl()))
                    return true;
                else
                    return false;
            }else {
                if (this.getUrl().equals(((ViewPicCommonModel) obj).getUrl()))
                    return true;
                else
                    return false;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return super.equals(obj);
    }
}
