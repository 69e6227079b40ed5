/*
 * Callback that receives a recognised plate name, or null when recognition gave no result.
 */
package com.dortemex.android.platform.tool.plate;

public interface OnPlateNameResultListener {

      void plateResult(String plateName);
}
