package com.dortemex.android.lib.uikit.button;

/**
 * Description: 按钮类型code
 */
public @interface THButtonLevelCodeType {
    /**
     * 一级按钮
     */
    String BUTTON_LEVEL_ONE = "oneLevel";

    /**
     * 二级按钮
     */
    String BUTTON_LEVEL_TWO = "twoLevel";

    /**
     * 三级按钮
     */
    String BUTTON_LEVEL_THREE = "threeLevel";

    /**
     * 胶囊（左）按钮
     */
    String BUTTON_LEVEL_CAPSULE_LEFT = "capsuleLeft";

    /**
     * 胶囊（右）按钮
     */
    String BUTTON_LEVEL_CAPSULE_RIGHT = "capsuleRight";
}
