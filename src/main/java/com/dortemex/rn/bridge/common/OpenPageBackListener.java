/*
 * Receives an activity result as request code, result code and Intent, matching onActivityResult.
 */
package com.dortemex.rn.bridge.common;

import android.content.Intent;

public interface OpenPageBackListener {
    public void onActivityResult(int requestCode, int resultCode, Intent data);
}
