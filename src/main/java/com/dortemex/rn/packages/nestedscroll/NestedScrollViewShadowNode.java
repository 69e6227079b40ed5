/*
 * Forces heights on the shadow tree when the view supplies NestedScrollViewLocalData. The first
 * child container gets the header height plus the content height. Every child of that container
 * whose view class is not NestedScrollViewHeader gets the content height, so each non-header page
 * fills the scroll area below the header.
 */
package com.dortemex.rn.packages.nestedscroll;

import com.facebook.react.uimanager.LayoutShadowNode;
import com.facebook.react.uimanager.ReactShadowNode;

/**
 * 处理 LayoutShadowNode
 */
public class NestedScrollViewShadowNode extends LayoutShadowNode {
    private static final String TAG = "NestedScrollViewNode";

    @Override
    public void setLocalData(Object data) {
        // Local data of any other type is ignored.
        if(data instanceof  NestedScrollViewLocalData){
            NestedScrollViewLocalData localData = (NestedScrollViewLocalData) data;
            ReactShadowNode containerNode = getChildAt(0); //获取到 JS 结构的一级目录
            //设置容器的高度为 头部 + 底部内容的高度
            setNodeHeight(containerNode, localData.headerNodeH + localData.contentNodeH);
            //找出所有的子节点，非头部节点的高度强制为内容的高度
            int childCount = containerNode.getChildCount();
            // Example: a header of 200 and content of 600 make the container exactly 800 and each
            // non-header child exactly 600.
            for (int i = 0; i < childCount; i++) {
                ReactShadowNode childNode = containerNode.getChildAt(i);
                if (!"NestedScrollViewHeader".equals(childNode.getViewClass())) {
                    setNodeHeight(childNode, localData.contentNodeH);
                }
            }
        }
    }

    /**
     * Setting min and max to the same value pins the height, whatever the node's own style or
     * content would produce.
     */
    void setNodeHeight(ReactShadowNode<?> node, float height) {
        node.setStyleMinHeight(height);
        node.setStyleMaxHeight(height);
    }
}
