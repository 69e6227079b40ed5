package com.dortemex.android.platform.input.constant;

/**
 * Request codes for activities started from the input module. Keep each value distinct among
 * results handled by one activity.
 */
@SuppressWarnings("ALL")
public class PlatformInputConstants {
    //Activity Request Code
    //special car plate
    public static final int REQUEST_CODE_SPECIAL_CAR_PLATE = 46001;
}
