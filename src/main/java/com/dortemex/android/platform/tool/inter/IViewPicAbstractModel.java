/*
 * Read access to an image entry's address, title and display name, plus setters for its network
 * address and network flag.
 */
package com.dortemex.android.platform.tool.inter;

public interface IViewPicAbstractModel {
    String getUrl();

    String getTitle();

    String getDisplayName();

    boolean isNetUrl();

    void setNetUrl(String netUrl);

    void setNetUrl(boolean netUrl);

    String getShowImageUrl();
}
