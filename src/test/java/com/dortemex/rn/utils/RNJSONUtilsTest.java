/*
 * Converts a map holding a list with a null in the middle, then checks that the JSON array keeps
 * length 3, a null at index 1 and the later element at index 2.
 */
package com.dortemex.rn.utils;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RNJSONUtilsTest {

    @Test
    public void nullArrayElementsKeepTheirPlace() throws Exception {
        JSONArray array = RNJSONUtils.readableMapToJSON(JavaOnlyMap.of("list", JavaOnlyArray.of(1, null, 2)))
                .getJSONArray("list");

        assertEquals(3, array.length());
        assertTrue(array.isNull(1));
        assertEquals(2, array.getInt(2));
    }
}
