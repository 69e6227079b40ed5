/*
 * Returning true picks the offered platform; returning false makes PushContext offer the next
 * lower code.
 */
package com.dortemex.android.lib.push.core.core;

public interface PushRegisterListener{

    boolean onRegisterPush(int platformCode, String platformName);
}
