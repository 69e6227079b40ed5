/*
 * Covers two input pages. On HKCarPlateInputActivity, tapped keys add to tv_gangao_car; tv_sure
 * returns the text as carplate with RESULT_OK, or, when the field is empty, keeps the page open
 * with its keypads. On CommonContentInputActivity, the preset text is cut to maxLength, the
 * counter shows length/max, and save returns the trimmed text with the position extra unchanged.
 */
package com.dortemex.android.platform.input;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The Hong Kong/Macau plate page and the content input page return what their callers read. */
@RunWith(RobolectricTestRunner.class)
public class OtherInputPagesTest {

    /**
     * Unlike the tap helper for the mainland page, the grid is named by the caller and visibility
     * is not checked, so taps on greyed-out keys are still delivered.
     */
    private static void key(Activity page, int grid, String text) {
        GridView keys = page.findViewById(grid);
        for (int i = 0; i < keys.getAdapter().getCount(); i++) {
            if (text.equals(keys.getAdapter().getItem(i))) {
                keys.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no key " + text);
    }

    @Test
    public void aHongKongPlateIsReturnedAsTypedAndItsGreyKeysDoNothing() {
        HKCarPlateInputActivity page = Robolectric.buildActivity(HKCarPlateInputActivity.class).setup().get();
        key(page, R.id.mgv_chars, "A");
        // Q and 港 are greyed-out keys: the taps reach the page but add nothing, so A, 1 and 2 give
        // "A12".
        key(page, R.id.mgv_chars, "Q");
        key(page, R.id.mgv_chars, "港");
        key(page, R.id.mgv_num, "1");
        key(page, R.id.mgv_num, "2");
        assertEquals("A12", ((EditText) page.findViewById(R.id.tv_gangao_car)).getText().toString());

        page.findViewById(R.id.tv_sure).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // The plate is returned exactly as it shows in the field.
        assertEquals("A12", shadowOf(page).getResultIntent().getStringExtra("carplate"));
    }

    @Test
    public void anEmptyHongKongPlateIsNotReturned() {
        HKCarPlateInputActivity page = Robolectric.buildActivity(HKCarPlateInputActivity.class).setup().get();
        // With nothing typed, confirm does not finish the page.
        page.findViewById(R.id.tv_sure).performClick();
        assertFalse(page.isFinishing());
    }

    @Test
    public void anEmptyHongKongPlateKeepsTheKeypadsToTypeOn() {
        HKCarPlateInputActivity page = Robolectric.buildActivity(HKCarPlateInputActivity.class).setup().get();
        page.findViewById(R.id.tv_sure).performClick();
        // The button row and the character grid both stay visible after the empty confirm.
        assertEquals(android.view.View.VISIBLE, page.findViewById(R.id.ll_anniu).getVisibility());
        assertEquals(android.view.View.VISIBLE, page.findViewById(R.id.mgv_chars).getVisibility());
    }

    @Test
    public void contentInputCutsThePresetAndEchoesThePosition() {
        StringBuilder longText = new StringBuilder();
        // Twelve characters, two more than the maxLength of 10 passed below.
        for (int i = 0; i < 12; i++) {
            longText.append("字");
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonContentInputActivity.class)
                .putExtra("title", "故障描述").putExtra("maxLength", 10).putExtra("text", longText.toString()).putExtra("position", 3);
        CommonContentInputActivity page = Robolectric.buildActivity(CommonContentInputActivity.class, intent).setup().get();
        // The preset is cut to ten characters, so the counter reads 10/10 rather than 12/10.
        assertEquals("10/10", ((TextView) page.findViewById(R.id.sg_detail_tip)).getText().toString());

        ((EditText) page.findViewById(R.id.sg_detail_ie)).setText(" 刹车异响 ");
        page.findViewById(R.id.sg_detail_bt).performClick();
        Intent result = shadowOf(page).getResultIntent();
        assertEquals("刹车异响", result.getStringExtra("value"));
        // The position goes in as 3 and comes back as 3.
        assertEquals(3, result.getIntExtra("position", -1));
    }
}
