/*
 * Contract for screens that supply a layout id, set up views from a Context and root View, load
 * data and attach listeners.
 */
package com.dortemex.android.business.base.inter;

import android.content.Context;
import android.view.View;

public interface IInitViews {
    /**
     * 获取页面ID
     */
    int  getLayoutId();
    
    /**
     * 获取View(初始化与事件)
     */
    void initViews(Context context, View view);
    
    /**
     * 初始化数据
     */
    void initData();
    
    /**
     * 导航栏与列表(ListView、ScrollView) item事件
     */
    void bindListener();
}
