/*
 * Callback that receives a label's text and url, both non-null.
 */
package com.dortemex.android.lib.uikit.textspan.listener;

import androidx.annotation.NonNull;

public interface OnLabelClickListener {
    void onClick(@NonNull String text, @NonNull String url);
}
