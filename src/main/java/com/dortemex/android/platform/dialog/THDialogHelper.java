/*
 * Static entry points that build a THCommonDialog or THMultiCheckButtonDialog from plain arguments
 * and show it. Each show path uses the FragmentActivity's support fragment manager with a fixed
 * tag when it is given one. Any other context, including null, falls back to the dialog's
 * no-argument show.
 */
package com.dortemex.android.platform.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.dortemex.android.platform.dialog.model.MultiCheckButtonModel;

import java.util.List;

/**
 * 统一的弹框与提示框
 */
public class THDialogHelper {

    /**
     * Shorthand that makes the dialog cancelable.
     */
    public static void showDialog(Activity activity, String title, CharSequence msg, String positiveButton,
                                  THCommonDialog.ButtonClickListener posListener, String negativeButton,
                                  THCommonDialog.ButtonClickListener negListener) {
        showDialog(activity, title, msg, true, positiveButton, posListener, negativeButton, negListener);
    }

    public static void showDialog(Activity activity, String title, CharSequence msg, boolean cancelable,
                                  String positiveButton, THCommonDialog.ButtonClickListener posListener,
                                  String negativeButton, THCommonDialog.ButtonClickListener negListener) {
        showTHDialog(activity, title, msg, cancelable, positiveButton, posListener, negativeButton, negListener);
    }

    /**
     * Takes a Context rather than an Activity, so only a FragmentActivity context gets the tagged
     * show. A null or empty title is replaced by a default prompt text, so this dialog always
     * shows a title.
     */
    public static <T extends MultiCheckButtonModel> void showMultiCheckDialog(Context activity, String title, String msg,
                                                                              List<T> multiCheckButtonList, boolean cancelable,
                                                                              THMultiCheckButtonDialog.ButtonClickListener listener) {
        //兼容不传title
        if (TextUtils.isEmpty(title)) {
            title = "提示";
        }
        THMultiCheckButtonDialog<T> dialog = THMultiCheckButtonDialog.<T>newInstance()
                .setTitle(title)
                .setMsg(msg)
                .setButtons(multiCheckButtonList)
                .setCancel(cancelable)
                .setButtonClickListener(listener);
        if (activity instanceof FragmentActivity) {
            dialog.show("showTHMultiDialog", ((FragmentActivity) activity).getSupportFragmentManager());
        } else {
            dialog.show();
        }
    }

    /**
     * Positive button only: the negative text stays null, so THCommonDialog hides the negative
     * button and its divider.
     */
    public static void showOneButtonDialog(Activity activity, String title, String msg, String positiveButton,
                                           boolean cancelable, THCommonDialog.ButtonClickListener posListener) {
        THCommonDialog dialog = THCommonDialog.newInstance().setTitle(title).setMsg(msg)
                .setPositiveButton(positiveButton, posListener).setCancel(cancelable);
        if (activity != null && activity instanceof FragmentActivity) {
            dialog.show("showOneButtonDialog", ((FragmentActivity) activity).getSupportFragmentManager());
        } else {
            dialog.show();
        }
    }

    /**
     * <p>
     * 非Activity使用该方法进行弹框
     */
    public static void showOneButtonDialog(String title, String msg, String positiveButton,
                                           boolean cancelable, THCommonDialog.ButtonClickListener posListener) {
        // Never receives a fragment manager, so it always uses the untagged show.
        THCommonDialog.newInstance().setTitle(title).setMsg(msg)
                .setPositiveButton(positiveButton, posListener).setCancel(cancelable).show();
    }


    /**
     * Central builder for the two-button dialog; a null or empty title, message or negative text
     * collapses that part in THCommonDialog.bindData.
     */
    public static void showTHDialog(Activity activity, String title, CharSequence msg, boolean cancelable,
                                    String positiveButton, THCommonDialog.ButtonClickListener posListener,
                                    String negativeButton, THCommonDialog.ButtonClickListener negListener) {
        THCommonDialog dialog = THCommonDialog.newInstance().setTitle(title).setMsg(msg)
                .setPositiveButton(positiveButton, posListener).setNegativeButton(negativeButton, negListener).setCancel(cancelable);
        // Each entry point passes its own tag string to the fragment manager.
        if (activity != null && activity instanceof FragmentActivity) {
            dialog.show("showTHDialog", ((FragmentActivity) activity).getSupportFragmentManager());
        } else {
            dialog.show();
        }
    }
}
