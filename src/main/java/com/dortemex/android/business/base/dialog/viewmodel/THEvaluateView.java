package com.dortemex.android.business.base.dialog.viewmodel;

import com.dortemex.android.business.base.dialog.model.CommentConfigBean;

/**
 * 通用评价弹窗接口
 */
public interface THEvaluateView {

    /**
     * 获取配置数据
     */
    CommentConfigBean getCommentConfigBean();

    /**
     * 获取评价信息
     */
    String getRemark();
}
