/*
 * Holds the data for one share action: title, description, link, image URL, a channel number and a
 * tab number, with plain accessors and no validation.
 */
package com.dortemex.android.business.web.common.model;

public class AppShareModel {
    private String shareDescrip;//分享描述
    private String sharetitle;//分享标题
    private String shareUrl; //分享连接地址
    /**
     * Channel and tab are bare ints whose meaning is left to callers; both are 0 until set.
     */
    private int shareChannel; //分享渠道
    private String shareImageUrl;
    private int shareTab;

    public String getShareDescrip() {
        return shareDescrip;
    }

    public void setShareDescrip(String shareDescrip) {
        this.shareDescrip = shareDescrip;
    }

    public String getSharetitle() {
        return sharetitle;
    }

    public void setSharetitle(String sharetitle) {
        this.sharetitle = sharetitle;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public int getShareChannel() {
        return shareChannel;
    }

    public void setShareChannel(int shareChannel) {
        this.shareChannel = shareChannel;
    }

    public String getShareImageUrl() {
        return shareImageUrl;
    }

    public void setShareImageUrl(String shareImageUrl) {
        this.shareImageUrl = shareImageUrl;
    }

    public int getShareTab() {
        return shareTab;
    }

    public void setShareTab(int shareTab) {
        this.shareTab = shareTab;
    }

    @Override
    public String toString() {
        // Builds a readable summary for logging; the image URL is left out, and null text fields
        // print as the word null.
        return "标题：" + sharetitle + "，描述：" + shareDescrip + "，url：" + shareUrl + "，channel：" + shareChannel + "，tab：" + shareTab;
    }
}
