package com.dortemex.mpos.utils;

/** The payment SDK's run-time switches. */
public class WLAppData {
    /** log switch (PayInit.Builder.setDebug) */
    public static boolean DEBUG = false;
}
