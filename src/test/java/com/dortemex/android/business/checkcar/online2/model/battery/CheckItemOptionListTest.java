/*
 * Checks how a battery option validates its typed number against the min and max of its input
 * rule. The option helper builds the option around one value and one pair of bounds. The tests
 * then assert checkIsValid across edges, values outside the bounds, an empty value and a missing
 * bound.
 */
package com.dortemex.android.business.checkcar.online2.model.battery;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The battery check's number input: a value is valid only inside the rule's inclusive bounds. */
@RunWith(RobolectricTestRunner.class)
public class CheckItemOptionListTest {

    /**
     * The bounds are strings, as the rule stores them, and a null bound is passed straight
     * through.
     */
    private static CheckItemOptionList option(String value, String min, String max) {
        InputNumConfig config = new InputNumConfig();
        config.setMin(min);
        config.setMax(max);
        OptionRule rule = new OptionRule();
        rule.setInputNumConfig(config);
        CheckItemOptionList option = new CheckItemOptionList();
        option.setOptionRule(rule);
        option.setOptionValue(value);
        return option;
    }

    @Test
    public void numberIsValidOnlyWithinInclusiveBounds() {
        // 12 equals the upper bound and 10 the lower, so both ends of the range are accepted.
        assertTrue(option("12", "10", "12").checkIsValid());
        assertTrue(option("10", "10", "12").checkIsValid());
        // 12.5 is above the range and 9.9 below it, so both are rejected, and decimals are
        // compared as numbers.
        assertFalse(option("12.5", "10", "12").checkIsValid());
        assertFalse(option("9.9", "10", "12").checkIsValid());
    }

    @Test
    public void emptyValueIsInvalidAndMissingBoundIsNotChecked() {
        assertFalse(option("", "10", "12").checkIsValid());
        // With max null, 500 passes, because no upper limit is applied.
        assertTrue(option("500", "10", null).checkIsValid());
    }
}
