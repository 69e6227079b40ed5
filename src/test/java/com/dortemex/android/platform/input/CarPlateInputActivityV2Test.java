/*
 * Checks CarPlateInputActivityV2 with Hong Kong support on: after switching to Hong Kong/Macau
 * input and going back, only the disabled mainland save button remains. The page is built with no
 * intent extras.
 */
package com.dortemex.android.platform.input;

import android.view.View;

import com.dortemex.android.lib.util.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The second plate page goes back from Hong Kong/Macau input to the checked mainland save. */
@RunWith(RobolectricTestRunner.class)
public class CarPlateInputActivityV2Test {

    @Test
    public void backFromHongKongModeLeavesOnlyTheCheckedSaveButton() {
        // Saved before the page is built, so onCreate reads the switch as on.
        PreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).saveBoolean("support_hongkong_macau_vehicles", true);
        CarPlateInputActivityV2 page = Robolectric.buildActivity(CarPlateInputActivityV2.class).setup().get();
        // This page's switch button has its own id; ll_back is shared with the first plate page.
        page.findViewById(R.id.btn_piaicv2_change_gangao_car).performClick();
        page.findViewById(R.id.ll_back).performClick();

        assertEquals(View.GONE, page.findViewById(R.id.tv_sure).getVisibility());
        // Nothing has been typed, so save is disabled.
        assertFalse(page.findViewById(R.id.bt_save).isEnabled());
    }
}
