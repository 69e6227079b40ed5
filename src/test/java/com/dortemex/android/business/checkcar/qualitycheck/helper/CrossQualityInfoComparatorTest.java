/*
 * Sorts four dispatch models with CrossQualityInfoComparator and reads back their sort letters to
 * check the group order of the technician list.
 */
package com.dortemex.android.business.checkcar.qualitycheck.helper;

import static org.junit.Assert.assertEquals;

import com.dortemex.android.business.checkcar.threecheck.model.QualityDispatchModel;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Cross quality check: the technician list is grouped by letter, "@" on top and "#" at the bottom.
 */
public class CrossQualityInfoComparatorTest {

    @Test
    public void atSignFirstHashLastLettersInOrder() {
        List<QualityDispatchModel> list = new ArrayList<>();
        for (String s : new String[]{"#", "W", "@", "B"}) {
            QualityDispatchModel m = new QualityDispatchModel();
            m.setSortLetters(s);
            list.add(m);
        }
        // The input order puts '#' first and '@' third, so the sort really has to move both.
        Collections.sort(list, new CrossQualityInfoComparator());

        StringBuilder order = new StringBuilder();
        for (QualityDispatchModel m : list) {
            order.append(m.getSortLetters());
        }
        // Given "#", "W", "@", "B", the result "@BW#" shows that '@' comes before every letter,
        // letters stay alphabetical, and '#' comes after them.
        assertEquals("@BW#", order.toString());
    }
}
