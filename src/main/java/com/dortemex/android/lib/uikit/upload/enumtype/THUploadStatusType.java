/*
 * Maps each upload state to a fixed integer code and back. getValue gives a state's code, and
 * getType compares an int against the four codes in order and returns the matching state, so a
 * stored int can be turned back into a state.
 */
package com.dortemex.android.lib.uikit.upload.enumtype;

/**
 * Description: THUploadStatusType
 */
public enum THUploadStatusType {
    INITIAL(0),
    SUCCESS(1),
    FAIL(2),
    LOADING(3);

    // 定义私有变量
    private int value;

    // 构造函数，枚举类型只能为私有
    THUploadStatusType(int value) {
        this.value = value;
    }

    // 获得类型的值
    public int getValue() {
        return this.value;
    }


    /**
     * 获得上传类型
     *
     * @param value 类型的值
     * @return 对应的类型，未匹配时返回 null
     */
    public static THUploadStatusType getType(int value) {
        // Codes 0 to 3 each resolve to one state; for example, getType(2) returns FAIL, while -1
        // or 4 falls through to the final else.
        if (value == THUploadStatusType.INITIAL.getValue()) {
            return THUploadStatusType.INITIAL;
        } else if (value == THUploadStatusType.SUCCESS.getValue()) {
            return THUploadStatusType.SUCCESS;
        } else if (value == THUploadStatusType.FAIL.getValue()) {
            return THUploadStatusType.FAIL;
        } else if (value == THUploadStatusType.LOADING.getValue()) {
            return THUploadStatusType.LOADING;
        } else {
            return null;
        }
    }
}
