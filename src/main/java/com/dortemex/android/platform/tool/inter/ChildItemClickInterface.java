package com.dortemex.android.platform.tool.inter;

/**
 * 自定义子view的点击事件接口
 *
 */
public interface ChildItemClickInterface {
    /**
     * 自定义子view点击事件
     * @param groupPosition
     * @param childPosition
     * @param itemViewType
     */
    void onChildItemClick(int groupPosition, int childPosition, int itemViewType);
}
