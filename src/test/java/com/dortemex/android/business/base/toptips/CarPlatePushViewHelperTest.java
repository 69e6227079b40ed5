/*
 * Shows the car plate alert through CarPlatePushViewHelper on a fresh activity and reads the views
 * of the latest dialog. What the use and edit callbacks receive is recorded in a shared list, so
 * each test can assert exactly which action fired.
 */
package com.dortemex.android.business.base.toptips;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dortemex.android.business.base.R;
import com.dortemex.android.lib.util.android.ContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The plate alert at the top of the screen, with or without a recommended plate. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CarPlatePushViewHelperTest {

    private final List<String> calls = new ArrayList<>();

    private View show(String plate) {
        ContextHolder.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // calls::add receives the plate when the suggestion is used; the second callback adds edit
        // when editing is chosen.
        CarPlatePushViewHelper.showCarPlatePushView(activity, plate, calls::add, () -> calls.add("edit"));
        // Idles the main looper so the dialog is shown before getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void aRecommendedPlateIsShownSpacedAndUsingItHandsItBack() {
        View alert = show("沪A12345");
        assertEquals("车牌疑似错误，系统推荐换成", ((TextView) alert.findViewById(R.id.tv_bblcpst_header_tip)).getText().toString());
        // The plate is shown with a space between every character, while the callback gets it
        // without spaces.
        assertEquals("沪 A 1 2 3 4 5", ((TextView) alert.findViewById(R.id.tv_bblcpst_car_plate)).getText().toString());
        alert.findViewById(R.id.tv_bblcpst_go_use).performClick();
        assertEquals("[沪A12345]", calls.toString());
    }

    @Test
    public void withoutARecommendationOnlyEditingIsOffered() {
        // With a null plate the suggestion row is hidden, so only the edit button is left to act
        // on.
        View alert = show(null);
        assertEquals(View.GONE, alert.findViewById(R.id.ll_bblcpst_car_plate).getVisibility());
        alert.findViewById(R.id.btn_atod_payment_install).performClick();
        assertEquals("[edit]", calls.toString());
        // Closes the alert this test left open.
        CarPlatePushViewHelper.dismissPushViewDialog();
    }
}
