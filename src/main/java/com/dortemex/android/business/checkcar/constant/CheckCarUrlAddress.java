/*
 * Holds a single fixed image address as a shared constant.
 */
package com.dortemex.android.business.checkcar.constant;

public class CheckCarUrlAddress {
    public static final String techImageUrl = "https://img.example/HzCn0-LK5wdY_KmBjT7HTg_w168_h126.png";
}
