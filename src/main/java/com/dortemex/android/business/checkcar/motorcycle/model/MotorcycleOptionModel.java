/*
 * Holds one answer option of a pre-check question: its display text, serial number and type,
 * whether it is chosen, whether it needs a photo, plus result words and a text value. The sample
 * in the service-items model shows a yes/no pair whose types are "positive" and "negative", and
 * whose serial numbers are 1 and 2.
 */
package com.dortemex.android.business.checkcar.motorcycle.model;

import java.io.Serializable;
import java.util.List;

/**
 * "optionType": 3,
 * "optionContent": "是",
 * "chosen": true,
 * "needPhoto": false,
 */
public class MotorcycleOptionModel implements Serializable {

    private boolean chosen;
    private boolean needPhoto;
    private String optionContent;
    /**
     * Declared as String although the sample sends a number, so JSON mapping must convert it, for
     * example turning 1 into "1".
     */
    private String optionSerialNumber;
    /**
     * A String, which can hold text values like "positive" as well as the numeric form shown in
     * the class comment.
     */
    private String optionType;
    /**
     * May be empty, as in the sample, or null when the field is absent.
     */
    private List<String> resultWords;
    /**
     * Free text attached to the option; the sample sends an empty string.
     */
    private String textValue;

    public boolean isChosen() {
        return chosen;
    }

    public void setChosen(boolean chosen) {
        this.chosen = chosen;
    }

    public boolean isNeedPhoto() {
        return needPhoto;
    }

    public void setNeedPhoto(boolean needPhoto) {
        this.needPhoto = needPhoto;
    }

    public String getOptionContent() {
        return optionContent;
    }

    public void setOptionContent(String optionContent) {
        this.optionContent = optionContent;
    }

    public String getOptionSerialNumber() {
        return optionSerialNumber;
    }

    public void setOptionSerialNumber(String optionSerialNumber) {
        this.optionSerialNumber = optionSerialNumber;
    }

    public String getOptionType() {
        return optionType;
    }

    public void setOptionType(String optionType) {
        this.optionType = optionType;
    }

    public List<String> getResultWords() {
        return resultWords;
    }

    public void setResultWords(List<String> resultWords) {
        this.resultWords = resultWords;
    }

    public String getTextValue() {
        return textValue;
    }

    public void setTextValue(String textValue) {
        this.textValue = textValue;
    }
}
