/*
 * Factory hook turning a CommentConfigBean result into a THEvaluateDialog, leaving its
 * construction to the implementer.
 */
package com.dortemex.android.business.base.inter;

import com.dortemex.android.business.base.dialog.THEvaluateDialog;
import com.dortemex.android.business.base.dialog.model.CommentConfigBean;

public interface IShowTHEvaluateDialogCallback {
    /**
     * @param commentConfig 弹窗查询结果数据
     */
    THEvaluateDialog createDialog(CommentConfigBean commentConfig);
}
