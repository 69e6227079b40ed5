/*
 * Orders dispatch models by their sort letters so that "@" comes before everything and "#" after
 * everything, with all other letters in plain string order.
 */
package com.dortemex.android.business.checkcar.qualitycheck.helper;

import com.dortemex.android.business.checkcar.threecheck.model.QualityDispatchModel;

import java.util.Comparator;

/**
 * 排序规则
 */
public class CrossQualityInfoComparator implements Comparator<QualityDispatchModel> {

    public int compare(QualityDispatchModel o1, QualityDispatchModel o2) {
        if (o1.getSortLetters().equals(o2.getSortLetters())) {
            return 0;
        } else if (o1.getSortLetters().equals("@") || o2.getSortLetters().equals("#")) {
            return -1;
        } else if (o1.getSortLetters().equals("#") || o2.getSortLetters().equals("@")) {
            return 1;
        } else {
            return o1.getSortLetters().compareTo(o2.getSortLetters());
        }
    }

}
