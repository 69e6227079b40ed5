/*
 * Callback for taps on the drop-down glyph, which receives the whole input layout.
 */
package com.dortemex.android.platform.widget.group.inputeditlayout;

import android.view.View;

public interface IEditDropDownListener {

    void onClick(View v);
}
