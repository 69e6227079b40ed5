/*
 * Upload kinds with int codes 0 to 2. getType maps an xml attribute value back to a kind, and any
 * unknown value falls back to PHOTO.
 */
package com.dortemex.android.lib.uikit.upload.enumtype;

/**
 * 上传类型
 */
public enum THUploadType {
    PHOTO(0),
    VIDEO(1),
    AUDIO(2);

    private int value;

    THUploadType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** 按 xml 属性值取类型，未知值取第一个 */
    public static THUploadType getType(int value) {
        for (THUploadType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return PHOTO;
    }
}
