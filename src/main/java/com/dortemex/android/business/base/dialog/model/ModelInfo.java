/*
 * One selectable rating level in the evaluation popup. It holds a score, its description and tip,
 * and a list of labels, and its selected flag is toggled by the dialog and read by the presenter
 * when submitting. Levels order by their score parsed as an integer.
 */
package com.dortemex.android.business.base.dialog.model;

import java.util.List;

public class ModelInfo implements Comparable {

    private List<LabelInfo> labelInfoList;
    private String labelTip;
    private String score;
    private String scoreDesc;

    /**
     * Starts false, so no level counts as chosen until setSelected(true) is called.
     */
    private boolean isSelected = false;

    public void setLabelInfoList(List<LabelInfo> labelInfoList) {
        this.labelInfoList = labelInfoList;
    }

    public List<LabelInfo> getLabelInfoList() {
        return labelInfoList;
    }

    public void setLabelTip(String labelTip) {
        this.labelTip = labelTip;
    }

    public String getLabelTip() {
        return labelTip;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getScore() {
        return score;
    }

    public void setScoreDesc(String scoreDesc) {
        this.scoreDesc = scoreDesc;
    }

    public String getScoreDesc() {
        return scoreDesc;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public int compareTo(Object object) {

        // Returns score1 - score2, so "5" against "3" gives 2 and levels sort in ascending score.
        // Any exception, such as a null or non-numeric score or a non-ModelInfo argument, makes
        // the two compare equal (0).
        try {
            ModelInfo modelInfo = (ModelInfo) object;
            int score1 = Integer.parseInt(score);
            int score2 = Integer.parseInt(modelInfo.score);
            return score1 - score2;
        } catch (Exception e) {
            return 0;
        }
    }
}
