/*
 * Static helper that builds and shows a THCommonDialog with a title, a message and two buttons.
 * The positive button gets the primary color configured in the CheckCarInit singleton.
 */
package com.dortemex.android.business.checkcar.dialog;

import android.graphics.Color;

import androidx.fragment.app.FragmentManager;

import com.dortemex.android.business.checkcar.config.CheckCarInit;
import com.dortemex.android.platform.dialog.THCommonDialog;

/**
 * 通用弹窗
 */
public final class CarCheckCommonDialog {

    public static final void showDialog(String title, String content, boolean isShowClose, String leftBtnName,
                                        String rightBtnName, THCommonDialog.ButtonClickListener leftBtnListener, THCommonDialog.ButtonClickListener rightBtnListener,
                                        FragmentManager manager) {
        // The left name and listener go to the positive button and the right ones to the negative
        // button. Color.parseColor throws IllegalArgumentException on an unparsable color string,
        // and that happens before show runs.
        THCommonDialog.newInstance()
                .setTitle(title)
                .setMsg(content)
                .setPositiveButton(leftBtnName, leftBtnListener)
                .setNegativeButton(rightBtnName, rightBtnListener)
                .setCancel(isShowClose)
                .setPosButtonColor(Color.parseColor(CheckCarInit.getInstance().getPrimaryColor()))
                .show("showTHDialog", manager);
    }
}
