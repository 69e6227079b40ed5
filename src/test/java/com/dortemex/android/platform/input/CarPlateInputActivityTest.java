/*
 * Drives CarPlateInputActivity by tapping entries in its two key grids, the way a user would. key
 * looks for the text on whichever grid is visible, so the tests never need to know which keyboard
 * is showing. The page returns carplate, placeNum and plateNoType in its result intent. Save is
 * enabled only once every slot for the plate type is filled; a new-energy plate needs eight
 * characters. The page reads its Hong Kong switch through PreferenceUtil's singleton, which is
 * cleared after every test so one test's saved flag never reaches the next.
 */
package com.dortemex.android.platform.input;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mainland plate keyboard fills the slots in turn and hands the plate back. */
@RunWith(RobolectricTestRunner.class)
public class CarPlateInputActivityTest {
    /**
     * Every test builds a new activity here, either through open or directly.
     */
    private CarPlateInputActivity page;

    /** The page reads its Hong Kong switch through PreferenceUtil, whose one instance keeps the first Application. */
    @org.junit.After
    public void forgetPreferences() throws Exception {
        // Sets the static sInstance to null through reflection, so the next getInstance call
        // builds a fresh PreferenceUtil for the next test's Application and drops the saved Hong
        // Kong flag.
        java.lang.reflect.Field instance = com.dortemex.android.lib.util.PreferenceUtil.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private void open() {
        // isInland true asks for the mainland plate keyboard.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarPlateInputActivity.class).putExtra("isInland", true);
        // setup runs the activity through create, start, resume and visible, so the grids exist
        // and have adapters before any key is tapped.
        page = Robolectric.buildActivity(CarPlateInputActivity.class, intent).setup().get();
    }

    /** Taps the key with this text on whichever keyboard shows it. */
    private void key(String text) {
        // Looks at the character grid first, then the number grid. A grid that is not VISIBLE is
        // skipped even if its adapter holds the text.
        for (int grid : new int[]{R.id.mgv_chars, R.id.mgv_num}) {
            GridView keys = page.findViewById(grid);
            for (int i = 0; i < keys.getAdapter().getCount(); i++) {
                if (keys.getVisibility() == android.view.View.VISIBLE && text.equals(keys.getAdapter().getItem(i))) {
                    // The view is passed as null, and the position doubles as the item id.
                    keys.performItemClick(null, i, i);
                    return;
                }
            }
        }
        // Reached when no visible grid holds the key, for example after the plate is full and the
        // grids hide.
        throw new AssertionError("no key " + text);
    }

    private void type(String... keys) {
        for (String k : keys) {
            key(k);
        }
    }

    @Test
    public void aTypedPlateGoesBackToTheCaller() {
        open();
        // A province, a letter and five digits fill the seven slots of a regular plate. Once the
        // last slot is filled, the number grid is GONE.
        type("沪", "A", "1", "2", "3", "4", "5");
        assertEquals(android.view.View.GONE, page.findViewById(R.id.mgv_num).getVisibility());

        page.findViewById(R.id.bt_save).performClick();
        Intent result = shadowOf(page).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("沪A12345", result.getStringExtra("carplate"));
        // For a mainland plate that is not new-energy, the extras besides the plate text are "86"
        // and 0.
        assertEquals("86", result.getStringExtra("placeNum"));
        assertEquals(0, result.getIntExtra("plateNoType", -1));
    }

    @Test
    public void aNewEnergyPlateNeedsItsEighthCharacter() {
        open();
        ((CheckBox) page.findViewById(R.id.cb_new_carplate)).setChecked(true);
        type("京", "D", "1", "2", "3", "4", "5");
        // Seven characters are one short, so save stays disabled; the next digit fills the eighth
        // slot and enables it.
        assertFalse(page.findViewById(R.id.bt_save).isEnabled());
        type("6");
        assertTrue(page.findViewById(R.id.bt_save).isEnabled());
    }

    @Test
    public void deleteClearsTheLastCharacter() {
        open();
        type("沪", "A", "1");
        // Delete removes the last typed "1", so the next key, "9", takes the third slot: 沪A, then
        // 9, then 2345.
        page.findViewById(R.id.iv_delete).performClick();
        type("9", "2", "3", "4", "5");
        page.findViewById(R.id.bt_save).performClick();
        assertEquals("沪A92345", shadowOf(page).getResultIntent().getStringExtra("carplate"));
    }

    @Test
    public void aCarFromOutsideTheMainlandIsTypedOnTheRegularKeyboardWhenHongKongIsOff() {
        // isInland false with the Hong Kong preference unsaved. The same keys still fill a plate,
        // and save stays visible.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarPlateInputActivity.class).putExtra("isInland", false);
        page = Robolectric.buildActivity(CarPlateInputActivity.class, intent).setup().get();
        type("沪", "A", "1", "2", "3", "4", "5");
        assertEquals(android.view.View.VISIBLE, page.findViewById(R.id.bt_save).getVisibility());

        page.findViewById(R.id.bt_save).performClick();
        assertEquals("沪A12345", shadowOf(page).getResultIntent().getStringExtra("carplate"));
    }

    @Test
    public void backFromHongKongModeLeavesOnlyTheCheckedSaveButton() {
        // The flag is saved before open so that onCreate reads it. It goes through the same
        // singleton the page uses, which forgetPreferences clears afterwards.
        com.dortemex.android.lib.util.PreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).saveBoolean("support_hongkong_macau_vehicles", true);
        open();
        // Switches to Hong Kong/Macau input, then ll_back returns to the mainland keyboard.
        page.findViewById(R.id.btn_piaic_change_gangao_car).performClick();
        page.findViewById(R.id.ll_back).performClick();
        type("沪", "A", "1");

        // After coming back, the Hong Kong confirm button is gone. bt_save stays disabled because
        // only three characters are typed.
        assertEquals(android.view.View.GONE, page.findViewById(R.id.tv_sure).getVisibility());
        assertFalse(page.findViewById(R.id.bt_save).isEnabled());
    }
}
