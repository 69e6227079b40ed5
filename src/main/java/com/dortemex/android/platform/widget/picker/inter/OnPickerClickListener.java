/*
 * Callbacks from the picker; each int is a region level from 1 to 4.
 */
package com.dortemex.android.platform.widget.picker.inter;

public interface OnPickerClickListener {

    void onPickerConfirmClick(int currentType);

    void onPickerItemClick(int currentType,int clickPosition);

    void onPickerLabelClick(int currentType);
}
