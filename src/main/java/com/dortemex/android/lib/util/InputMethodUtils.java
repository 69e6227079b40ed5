/*
 * Shows or hides the soft keyboard through InputMethodManager; a null view or a missing service
 * makes either call do nothing.
 */
package com.dortemex.android.lib.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows or hides the soft keyboard for a view.
 */
public class InputMethodUtils {

    public static void showSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            // SHOW_IMPLICIT is a request the system may decline, and the view must have focus for
            // the keyboard to appear.
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            // Hiding goes by the window token, so any view in the same window will do; a view not
            // attached to a window has no token.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
