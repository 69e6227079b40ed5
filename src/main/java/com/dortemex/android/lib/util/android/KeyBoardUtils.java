/*
 * Hides the soft keyboard through InputMethodManager.
 */
package com.dortemex.android.lib.util.android;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Closes the soft keyboard that an EditText opened.
 */
public class KeyBoardUtils {

    public static void closeKeybord(EditText editText, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the EditText's window token; flag 0 hides the keyboard whether it was opened by
            // the user or by code.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
