/*
 * Renaming a constant changes the value sent, so the names must stay exactly as they are, mixed
 * case included.
 */
package com.dortemex.android.platform.upload;

/**
 * What is uploaded (Type) and for which business (UploadBizType); both are sent with the upload
 * authorization request by their names.
 */
public class UploadConfig {

    public enum Type {
        IMG,
        VIDEO,
        AUDIO,
        /** a file only its owner may read */
        PRIVATE
    }

    public enum UploadBizType {
        APPPublish,
        Custom,
        certificates,
        shopfeedback,
        shopimage,
        shoporder,
        shoporderback
    }
}
