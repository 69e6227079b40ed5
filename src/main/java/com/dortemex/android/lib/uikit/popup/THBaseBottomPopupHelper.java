/*
 * Sends bottom-popup analytics events through THUiKitSensorBuryUtil under the key
 * "th_uikit_bottom_popup". The show event carries the shared static activity name and a title
 * string; the dismiss event carries empty values.
 */
package com.dortemex.android.lib.uikit.popup;

import com.dortemex.android.lib.uikit.util.THUiKitCheckUtil;
import com.dortemex.android.lib.uikit.util.THUiKitSensorBuryUtil;

/**
 * 底部弹窗的埋点工具类,处理所有埋点相关的静态方法
 */
public class THBaseBottomPopupHelper {
    // Activity类名
    public static String mActivityClassName;

    /**
     * 埋点-弹窗基础信息
     * @param builder 包含标题等配置信息的构建器
     */
    public static void trackShowElement(THBottomPopup.THBottomPopupBuilder builder) {
        try {
            // The title always gets the 标题： prefix; the builder's title text is appended only when
            // the builder is non-null and its text passes checkNotNull.
            StringBuilder title = new StringBuilder();
            title.append("标题：");
            if (builder != null && THUiKitCheckUtil.checkNotNull(builder.mTitleText)) {
                title.append(builder.mTitleText);
            }
            THUiKitSensorBuryUtil.trackUIKitEvent("th_uikit_bottom_popup",
                    mActivityClassName, title.toString(), "showElement");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 埋点回传-弹窗的消失
     */
    public static void trackDismissElement() {
        // Unlike the show event, this call has no try/catch.
        THUiKitSensorBuryUtil.trackUIKitEvent("th_uikit_bottom_popup",
                "", "", "dismissElement");
    }
}
