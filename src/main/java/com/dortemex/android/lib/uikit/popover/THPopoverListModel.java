/*
 * Holds one popover menu entry. The short constructor sets a code and a display name, and the
 * longer constructor chains to it and adds an optional icon-font text and an image resource.
 */
package com.dortemex.android.lib.uikit.popover;

/**
 * 气泡菜单的一项：编码、名称，可选图标字体文字或图片资源。
 */
public class THPopoverListModel {

    private String mItemCode;
    private String mItemName;
    private String mItemIcon;
    /**
     * Boxed, so it stays null when the two-argument constructor is used.
     */
    private Integer mItemImageResource;

    public THPopoverListModel(String itemCode, String itemName) {
        mItemCode = itemCode;
        mItemName = itemName;
    }

    public THPopoverListModel(String itemCode, String itemName, String itemIcon, Integer itemImageResource) {
        this(itemCode, itemName);
        mItemIcon = itemIcon;
        mItemImageResource = itemImageResource;
    }

    public String getItemCode() {
        return mItemCode;
    }

    public String getItemName() {
        return mItemName;
    }

    public String getItemIcon() {
        return mItemIcon;
    }

    public Integer getItemImageResource() {
        return mItemImageResource;
    }
}
