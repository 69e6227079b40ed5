/*
 * Plain bean of a display name and an avatar URL. KeFuCache stores these by IM name through
 * putUserInfo and returns them from getUserInfoByKeFuName.
 */
package com.android.tuhukefu.bean;

/** An IM user's display name and avatar. */
public class KeFuUserInfo extends BaseBean {
    private String displayName;
    private String imUserAvatarUrl;

    public String getDisplayName() { return displayName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public String getImUserAvatarUrl() { return imUserAvatarUrl; }
    public void setImUserAvatarUrl(String imUserAvatarUrl) { this.imUserAvatarUrl = imUserAvatarUrl; }
}
