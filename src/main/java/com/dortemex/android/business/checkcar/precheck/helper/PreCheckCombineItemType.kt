/*
 * Gives each combine-check row kind a fixed integer through type; that value equals ordinal only
 * while the constants stay declared in order from 0 to 6.
 */
package com.dortemex.android.business.checkcar.precheck.helper

/**
 * Row types of the combine check, the numbers PreCheckItemModel.getListItemType gives for each
 * item type (vinCode 0, inputText 1, photo 2, iconReverse 3, chooseTab 4, chooseInsuraceCompany 5,
 * datePicker 6).
 */
enum class PreCheckCombineItemType(val type: Int) {
    VIN_CODE(0),
    NUMBER_TEXT(1),
    TAKE_PHOTO(2),
    SELECT_LIST(3),
    SELECT_BUTTON(4),
    SELECT_DIALOG(5),
    SELECT_DATE(6);
}
