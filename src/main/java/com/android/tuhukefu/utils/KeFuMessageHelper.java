/*
 * Reads a message attribute that may arrive as a Boolean or as a string.
 */
package com.android.tuhukefu.utils;

import com.android.tuhukefu.bean.KeFuMessage;
import com.android.tuhukefu.common.KeFuConstant;

public class KeFuMessageHelper {

    /** Whether the answer asks for an up/down vote: its KeFuConstant.ATTRIBUTE_KEY_IS_SHOW_CAI_AND_ZAN attribute (true or "true"). */
    public static boolean getIsShowCaiAndZan(KeFuMessage message) {
        Object value = message.getAttribute(KeFuConstant.ATTRIBUTE_KEY_IS_SHOW_CAI_AND_ZAN);
        // A null attribute becomes the text "null", and anything other than exact lowercase "true"
        // (such as "TRUE") gives false.
        return value instanceof Boolean ? (Boolean) value : "true".equals(String.valueOf(value));
    }
}
