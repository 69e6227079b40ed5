/*
 * Keeps the BaseDialog passed to its constructor in a package-visible field; its bindData leaves
 * the holder's views as inflated.
 */
package com.dortemex.android.platform.dialog;

import com.dortemex.android.lib.dialog.base.BaseDialog;
import com.dortemex.android.lib.dialog.base.ViewHolder;

class THDialogDecorator extends BaseDialog {

    BaseDialog baseDialog;

    public THDialogDecorator(BaseDialog baseDialog) {
        this.baseDialog = baseDialog;
    }

    @Override
    protected void bindData(ViewHolder holder) {

    }


}
