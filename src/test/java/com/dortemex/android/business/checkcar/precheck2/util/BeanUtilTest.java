package com.dortemex.android.business.checkcar.precheck2.util;

import static org.junit.Assert.assertEquals;

import com.dortemex.android.business.checkcar.threecheck.model.QualityDispatchModel;

import org.junit.Test;

import java.util.List;

/**
 * Pre-check v2: a JSON list read back through BeanUtil holds elements of the asked type.
 */
public class BeanUtilTest {

    @Test
    public void aListOfModelsReadsBackAsThoseModels() {
        List<QualityDispatchModel> list = BeanUtil.jsonToList("[{\"employeeName\":\"王五\"}]", QualityDispatchModel.class);

        assertEquals("王五", list.get(0).getEmployeeName());
    }
}
