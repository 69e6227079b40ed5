/*
 * Builds SelfCheckItemModel objects in memory and checks how initLocalData derives the local state
 * from the check options and the list of repair ways.
 */
package com.dortemex.android.business.checkcar.qualitycheck.selfcheck.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;

/**
 * Abnormal self-check: the local state an item starts with (chosen repair option and repair way).
 */
public class SelfCheckItemModelTest {

    /**
     * Helpers that build an option and a repair way with just the fields initLocalData reads.
     */
    private static SelfCheckOptionModel option(int value, boolean selected) {
        SelfCheckOptionModel m = new SelfCheckOptionModel();
        m.setValue(value);
        m.setSelected(selected);
        return m;
    }

    private static RepairTypeModel way(int typeValue, String optionType) {
        RepairTypeModel m = new RepairTypeModel();
        m.setTypeValue(typeValue);
        m.setOptionType(optionType);
        return m;
    }

    @Test
    public void selectedRepairOptionAndMatchingRepairWayBecomeTheLocalState() {
        SelfCheckItemModel item = new SelfCheckItemModel();
        item.setCheckOptions(Arrays.asList(option(0, false), option(1, true)));
        item.setRepairTypeValue(3);
        // repairTypeValue 3 matches way(3, "input") and not way(2, "select"), so the item takes
        // option type "input".
        item.initLocalData(Arrays.asList(way(2, "select"), way(3, "input")));

        assertTrue(item.getLocalHasSelectRepairType());
        // The current repair type is 1, the value of the selected option, not the repair type
        // value 3.
        assertEquals(1, item.getLocalCurrentRepairType());
        assertEquals("input", item.getLocalOptionTypeType());
    }

    @Test
    public void nothingChosenLeavesTheItemUnanswered() {
        SelfCheckItemModel item = new SelfCheckItemModel();
        item.setCheckOptions(Arrays.asList(option(0, false), option(1, false)));
        // repairTypeValue is left unset, so way 3 finds no match.
        item.initLocalData(Arrays.asList(way(3, "input")));

        assertFalse(item.getLocalHasSelectRepairType());
        // With no selected option and no matching way, there is no repair selection and the option
        // type stays null.
        assertNull(item.getLocalOptionTypeType());
    }
}
