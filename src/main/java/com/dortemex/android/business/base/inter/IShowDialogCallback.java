/*
 * Reports what happened to a BaseDialog: ready with the dialog, request failed, or dismissed.
 */
package com.dortemex.android.business.base.inter;

import com.dortemex.android.lib.dialog.base.BaseDialog;

public interface IShowDialogCallback {
    void canShowEvaluteDialog(BaseDialog evaluateDialog);
    
    void canntShowEvaluteDialog();//请求失败
    
    void evaluteDialogDismiss();//弹窗销毁
}
