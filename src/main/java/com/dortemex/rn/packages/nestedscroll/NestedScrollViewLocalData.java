package com.dortemex.rn.packages.nestedscroll;

/**
 * header node 头部的高度
 * contentScrollView 的高度
 */
public class NestedScrollViewLocalData {
    /**
     * Both are applied by NestedScrollViewShadowNode as fixed node heights.
     */
    float headerNodeH;
    float contentNodeH;
}
