/*
 * Holds the state of a cascading picker of up to four levels. getCurrDatas turns a level and the
 * region chosen one level up into the rows to show. The four text fields record the names picked
 * so far, and clearSelectText resets a level and those below it when an upper choice changes. The
 * caller fills the public lists and maps before use. The title and height have getters but no
 * setters in this class.
 */
package com.dortemex.android.platform.widget.picker.model;

import java.util.List;
import java.util.Map;

/**
 * What PickerView shows: the first-level list, the second and third levels keyed by their parent
 * region, the names chosen at each of the four levels, the title and the popup height (0 means
 * half the screen).
 */
public class PickerData {
    public List<Region> firstDatas;
    public Map<Region, List<Region>> secondDatas;
    public Map<Region, List<Region>> thirdDatas;

    private String firstText;
    private String secondText;
    private String thirdText;
    private String fourthText;
    private String pickerTitleName;
    private int height;

    /**
     * The rows of a level: level 1 is firstDatas; levels 2 and 3 are the lists stored for the
     * parent region (null without one); there is no stored fourth level.
     */
    public List<Region> getCurrDatas(int level, Region parent) {
        switch (level) {
            case 1:
                return firstDatas;
            case 2:
                // Lookup is by the Region key, so it depends on Region's equals and hashCode; a
                // parent with no entry also gives null.
                return parent == null || secondDatas == null ? null : secondDatas.get(parent);
            case 3:
                return parent == null || thirdDatas == null ? null : thirdDatas.get(parent);
            default:
                return null;
        }
    }

    /**
     * Clears the chosen name of this level and of every deeper level.
     */
    public void clearSelectText(int level) {
        // The checks cascade without else. For example, level 2 clears the second, third and
        // fourth names but keeps firstText; level 1 or below clears all four; a level above 4
        // clears nothing.
        if (level <= 1) {
            firstText = null;
        }
        if (level <= 2) {
            secondText = null;
        }
        if (level <= 3) {
            thirdText = null;
        }
        if (level <= 4) {
            fourthText = null;
        }
    }

    public String getFirstText() {
        return firstText;
    }

    public void setFirstText(String firstText) {
        this.firstText = firstText;
    }

    public String getSecondText() {
        return secondText;
    }

    public void setSecondText(String secondText) {
        this.secondText = secondText;
    }

    public String getThirdText() {
        return thirdText;
    }

    public void setThirdText(String thirdText) {
        this.thirdText = thirdText;
    }

    public String getFourthText() {
        return fourthText;
    }

    public void setFourthText(String fourthText) {
        this.fourthText = fourthText;
    }

    public String getPickerTitleName() {
        return pickerTitleName;
    }

    public int getHeight() {
        return height;
    }
}
