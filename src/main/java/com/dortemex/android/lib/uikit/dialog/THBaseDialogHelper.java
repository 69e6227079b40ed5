/*
 * Builds analytics events for dialogs shown and dismissed. trackShowElement flattens a dialog
 * builder's title, content and up to three button names into one text and sends it with the
 * builder's element id and a shared activity class name. trackDismissElement sends a fixed dismiss
 * event with no dialog details.
 */
package com.dortemex.android.lib.uikit.dialog;

import com.dortemex.android.lib.uikit.dialog.model.THDialogButtonModel;
import com.dortemex.android.lib.uikit.util.THUiKitCheckUtil;
import com.dortemex.android.lib.uikit.util.THUiKitSensorBuryUtil;

import java.util.List;

/**
 * 文件说明：THDialogHelper 基础类
 */
public class THBaseDialogHelper {
    /**
     * A static value shared by every call; it is read when each show event is built and must be
     * assigned beforehand to be included.
     */
    public static String mActivityClassName;

    public static void trackShowElement(THDialog.THDialogBuilder dialogBuilder) {
        try {
            // The result looks like "标题：T - 正文：C - 按钮：A、B、", and each labelled part stays empty
            // when the builder or its value is missing.
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("标题：");
            if (null != dialogBuilder && THUiKitCheckUtil.checkNotNull(dialogBuilder.mDialogTitleText)) {
                stringBuilder.append(dialogBuilder.mDialogTitleText);
            }
            stringBuilder.append(" - ").append("正文：");
            if (null != dialogBuilder) {
                // Only one content form is used, in priority order: long text, then span text,
                // then plain text.
                if (THUiKitCheckUtil.checkNotNull(dialogBuilder.mDialogContentLongText)) {
                    stringBuilder.append(dialogBuilder.mDialogContentLongText);
                } else if (THUiKitCheckUtil.checkNotNull(dialogBuilder.mDialogContentSpanText)) {
                    stringBuilder.append(dialogBuilder.mDialogContentSpanText);
                } else if (THUiKitCheckUtil.checkNotNull(dialogBuilder.mDialogContentText)) {
                    stringBuilder.append(dialogBuilder.mDialogContentText);
                }
            }
            stringBuilder.append(" - ").append("按钮：");
            if (null != dialogBuilder && THUiKitCheckUtil.checkNotNull(dialogBuilder.mDialogButtonList)) {
                List<THDialogButtonModel> mDialogButtonList = dialogBuilder.mDialogButtonList;
                // At most the first three buttons are listed, and each name is followed by "、",
                // including the last one.
                int size = Math.min(dialogBuilder.mDialogButtonList.size(), 3);
                for (int i = 0; i < size; i++) {
                    stringBuilder.append(mDialogButtonList.get(i).getDialogButtonName());
                    stringBuilder.append("、");
                }
            }
            // A null builder sends an empty element id instead of failing.
            THUiKitSensorBuryUtil.trackUIKitEvent(null != dialogBuilder ? dialogBuilder.mBusinessElementId : "", "th_uikit_dialog", mActivityClassName, stringBuilder.toString(), "showElement");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void trackDismissElement() {
        // A four-argument overload that carries only the dialog tag and event name, with no
        // element id or activity name.
        THUiKitSensorBuryUtil.trackUIKitEvent("th_uikit_dialog", "", "", "dismissElement");
    }
}
