/*
 * Builds, shows and returns a configured THDialog for the common layouts. Each method assembles a
 * list of THDialogButtonModel entries in display order, chains setters on a new THDialog, calls
 * show with the given Activity, and returns the dialog so the caller can keep a handle to it. The
 * right-hand button is added last in every two-button variant, which is the position the button
 * model's documented color default treats as primary.
 */
package com.dortemex.android.lib.uikit.dialog;

import android.app.Activity;

import com.dortemex.android.lib.uikit.dialog.model.THDialogButtonModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 常用弹框的快捷方法。
 */
public class THDialogUtil {

    /**
     * 标题、正文和左右两个按钮（右为主按钮）。
     */
    public static THDialog showTHDialog(Activity activity, String title, String content,
                                        String leftText, THDialog.OnDialogButtonClickListener leftListener,
                                        String rightText, THDialog.OnDialogButtonClickListener rightListener) {
        // The left button goes in first and the right button second. With no explicit colors, the
        // per-position default gives the last entry the theme color, which is what makes the right
        // button the main one.
        List<THDialogButtonModel> buttonList = new ArrayList<>();
        buttonList.add(new THDialogButtonModel(leftText, leftListener));
        buttonList.add(new THDialogButtonModel(rightText, rightListener));
        // Every setter is chained, so each returns the dialog itself. show runs only after the
        // title, content and buttons are all in place.
        THDialog dialog = new THDialog()
                .setTitleText(title)
                .setContentText(content)
                .setButtonList(buttonList);
        dialog.show(activity);
        return dialog;
    }

    // part checkcar-precheck: one button only (the pre-check page's "done" notices)
    public static THDialog showTHDialog(Activity activity, String title, String content,
                                        String buttonText, THDialog.OnDialogButtonClickListener listener) {
        // The list has a single entry, so that lone button is also the last one and gets the
        // primary default color.
        List<THDialogButtonModel> buttonList = new ArrayList<>();
        buttonList.add(new THDialogButtonModel(buttonText, listener));
        THDialog dialog = new THDialog()
                .setTitleText(title)
                .setContentText(content)
                .setButtonList(buttonList);
        dialog.show(activity);
        return dialog;
    }

    // part checkcar-online: the same dialog with its cancel flags, as the online-check camera calls it
    public static THDialog showTHDialog(Activity activity, boolean cancelable, boolean canceledOnTouchOutside, String title, String content,
                                        String leftText, THDialog.OnDialogButtonClickListener leftListener,
                                        String rightText, THDialog.OnDialogButtonClickListener rightListener) {
        List<THDialogButtonModel> buttonList = new ArrayList<>();
        buttonList.add(new THDialogButtonModel(leftText, leftListener));
        buttonList.add(new THDialogButtonModel(rightText, rightListener));
        // Same as the first overload, except the two cancel flags are forwarded. The other
        // overloads leave them at whatever THDialog uses by default.
        THDialog dialog = new THDialog()
                .setTitleText(title)
                .setContentText(content)
                .setButtonList(buttonList)
                .setCancelable(cancelable)
                .setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show(activity);
        return dialog;
    }

    /**
     * 带警告图标（红色）的弹框。
     */
    public static THDialog showWarningDialog(Activity activity, boolean cancelable, boolean canceledOnTouchOutside,
                                             String title, String content, List<THDialogButtonModel> buttonList) {
        // The icon is a string resource shown as a glyph and tinted red from the THColor
        // singleton. The caller supplies the whole button list, so button order and colors are the
        // caller's choice here.
        THDialog dialog = new THDialog()
                .setIconText(activity.getString(com.dortemex.android.lib.uikit.R.string.uikit_icon_mianxing_jinggao))
                .setIconColor(com.dortemex.android.lib.uikit.color.THColor.getInstance().getRed500())
                .setTitleText(title)
                .setContentText(content)
                .setButtonList(buttonList)
                .setCancelable(cancelable)
                .setCanceledOnTouchOutside(canceledOnTouchOutside);
        // The same Activity both resolves the icon string and hosts the dialog, so it must still
        // be alive when this is called.
        dialog.show(activity);
        return dialog;
    }
}
