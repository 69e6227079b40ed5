/*
 * Declares two string keys as constants inside an annotation type with no elements.
 */
package com.dortemex.android.business.checkcar.constant;

public @interface StarRecommendProjectExtendKey {

    /**
     * 检测提醒
     */
    String KEY_CHECK_REMIND = "CHECK_REMIND";

    /**
     * layer_title
     */
    String KEY_LAYER_TITLE = "LAYER_TITLE";
}
