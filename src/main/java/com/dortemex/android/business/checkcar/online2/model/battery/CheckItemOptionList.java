/*
 * Holds one check option row for a list adapter: its value, input type, unit, dropdown choices,
 * numeric rule, and editability and photo flags. getListItemType maps the option type to a view
 * type: "DROP_DOWN" gives 2, and every other value gives 3. checkIsValid judges the entered value.
 * An absent value fails, non-numeric text passes, and a number must lie within the rule's optional
 * min and max, with both bounds inclusive.
 */
package com.dortemex.android.business.checkcar.online2.model.battery;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dortemex.android.lib.util.CheckNull;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

public class CheckItemOptionList implements Serializable, MultiItemEntity {
    private String optionValue;
    private String optionValueDesc;
    /**
     * The non-null default keeps the switch in getListItemType working. If the setter stores null,
     * that switch throws a NullPointerException.
     */
    private String optionType = "NON_INPUT";
    private String optionName;
    private String optionKey;
    private String optionUnit;
    private String placeHolder;
    private ArrayList<DropDownValue> dropDownValues;
    private OptionRule optionRule;
    private boolean optionEditable = true;
    private boolean optionPhotoEditable = true;
    private int editableStatus = 1;
    /**
     * Defaults to 2. OnlineRoutineCheckBatteryOptionModel treats any value other than 2 as needing
     * a photo.
     */
    private int needPhoto = 2;
    private int photoEditableStatus = 1;
    private String batteryNormalValidOperate;

    /**
     * These values are compared with BigDecimal.compareTo results, which are -1, 0 or 1.
     * NULL_VALUE matches "below" and TRUE matches "above".
     */
    public static final int NULL_VALUE = -1;
    public static final int TRUE = 1;
    public static final int FALSE = 0;

    private boolean focuable;
    public boolean isFocuable() {
        return focuable;
    }

    public void setFocuable(boolean focuable) {
        this.focuable = focuable;
    }

    /**
     * With min 10 and max 12: a null value fails, "abc" passes because it is not numeric, "11"
     * passes and "12.5" fails.
     */
    public boolean checkIsValid() {
        if (CheckNull.checkNull(optionValue)) {
            return false;
        } else if (!isNum(optionValue)) {
            return true;
        } else {
            if (checkIsInRange()) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Only reached after isNum has parsed the value, so this BigDecimal construction does not
     * fail. A missing rule, config or bound leaves its result at 0, which never fails the check.
     */
    private boolean checkIsInRange() {
        BigDecimal value = new BigDecimal(getOptionValue());
        int maxResult = 0;
        if (CheckNull.checkNotNull(optionRule) && CheckNull.checkNotNull(optionRule.getInputNumConfig()) && CheckNull.checkNotNull(optionRule.getInputNumConfig().getMax())) {
            maxResult = value.compareTo(new BigDecimal(optionRule.getInputNumConfig().getMax()));
        }
        int minResult = 0;
        if (CheckNull.checkNotNull(optionRule) && CheckNull.checkNotNull(optionRule.getInputNumConfig()) && CheckNull.checkNotNull(optionRule.getInputNumConfig().getMin())) {
            minResult = value.compareTo(new BigDecimal(optionRule.getInputNumConfig().getMin()));
        }
        // A value equal to a bound compares as 0, so both bounds are inclusive. For example, with
        // min 10, the value "10" passes and "9.9" gives -1 and fails.
        if (minResult == NULL_VALUE || maxResult == TRUE) {
            return false;
        } else {
            return true;
        }
    }

    public boolean isOptionEditable() {
        return optionEditable;
    }

    public void setOptionEditable(boolean optionEditable) {
        this.optionEditable = optionEditable;
    }

    public boolean isOptionPhotoEditable() {
        return optionPhotoEditable;
    }

    public void setOptionPhotoEditable(boolean optionPhotoEditable) {
        this.optionPhotoEditable = optionPhotoEditable;
    }

    public String getOptionValue() {
        return optionValue;
    }

    public void setOptionValue(String optionValue) {
        this.optionValue = optionValue;
    }

    public String getOptionValueDesc() {
        return optionValueDesc;
    }

    public void setOptionValueDesc(String optionValueDesc) {
        this.optionValueDesc = optionValueDesc;
    }

    public String getOptionType() {
        return optionType;
    }

    public void setOptionType(String optionType) {
        this.optionType = optionType;
    }

    public String getOptionName() {
        return optionName;
    }

    public void setOptionName(String optionName) {
        this.optionName = optionName;
    }

    public OptionRule getOptionRule() {
        return optionRule;
    }

    public void setOptionRule(OptionRule optionRule) {
        this.optionRule = optionRule;
    }

    public String getOptionKey() {
        return optionKey;
    }

    public void setOptionKey(String optionKey) {
        this.optionKey = optionKey;
    }

    public ArrayList<DropDownValue> getDropDownValues() {
        return dropDownValues;
    }

    public void setDropDownValues(ArrayList<DropDownValue> dropDownValues) {
        this.dropDownValues = dropDownValues;
    }

    public String getOptionUnit() {
        return optionUnit;
    }

    public void setOptionUnit(String optionUnit) {
        this.optionUnit = optionUnit;
    }

    public String getPlaceHolder() {
        return placeHolder;
    }

    public void setPlaceHolder(String placeHolder) {
        this.placeHolder = placeHolder;
    }

    public int getEditableStatus() {
        return editableStatus;
    }

    public void setEditableStatus(int editableStatus) {
        this.editableStatus = editableStatus;
    }

    public int getPhotoEditableStatus() {
        return photoEditableStatus;
    }

    public void setPhotoEditableStatus(int photoEditableStatus) {
        this.photoEditableStatus = photoEditableStatus;
    }

    public String getBatteryNormalValidOperate() {
        return batteryNormalValidOperate;
    }

    public void setBatteryNormalValidOperate(String batteryNormalValidOperate) {
        this.batteryNormalValidOperate = batteryNormalValidOperate;
    }

    public int getNeedPhoto() {
        return needPhoto;
    }

    public void setNeedPhoto(int needPhoto) {
        this.needPhoto = needPhoto;
    }

    @Override
    public int getListItemType() {
        // The default of 3 means "INPUT_NUM", "NON_INPUT" and any unknown type all get view type
        // 3. Only "DROP_DOWN" changes it.
        int type = 3;
        switch (optionType) {
            case "DROP_DOWN":
                type = 2;
                break;
            case "INPUT_NUM":
                type = 3;
                break;
        }
        return type;
    }

    /**
     * Numeric means BigDecimal accepts the text. "1E3" and "-0.5" count as numbers, while "12 "
     * with a trailing space does not.
     */
    private boolean isNum(String textValue) {
        if (CheckNull.checkNull(textValue)) {
            return false;
        }
        try {
            new BigDecimal(textValue);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
