/*
 * Checks license-plate entry end to end. The keyboard's listener forwards content and delete keys
 * to the plate view, and the plate view's listener stores the finished plate. The plate view is
 * added to the activity's content, and the key lookups search the activity's views, so they rely
 * on the show methods putting the keyboard keys there. Keys are pressed with real touch events,
 * and the main looper clock is advanced by fixed amounts so delayed key handling and the repeat
 * guard run in order. The dialog test drives validation and formatting through the dialog's own
 * EditText and confirm button.
 */
package cn.DorteMex.weidget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.DorteMex.designlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A plate typed on THDesignKeyboardView lands in THDesignLicensePlateView; the bottom input
 * dialog hands back a 7-8 character plate.
 */
@RunWith(RobolectricTestRunner.class)
public class LicensePlateKeyboardTest {

    private AppCompatActivity activity;
    private THDesignKeyboardView keyboard;
    private THDesignLicensePlateView plateView;
    private final List<String> events = new ArrayList<>();
    /**
     * Set only by onInputFinish, so it stays null until the plate view reports a complete plate.
     */
    private String finished;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Attached to the content view so it is laid out in the window as on a device.
        plateView = new THDesignLicensePlateView(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(plateView);
        plateView.setOnPlateNumberChangedListener(new THDesignLicensePlateView.OnPlateNumberChangedListener() {
            @Override
            public void onFocusPosition(int position, boolean isNewEnergy) {
            }

            @Override
            public void onTextChanged(String texts, String plate) {
            }

            @Override
            public void onInputFinish(String texts) {
                finished = texts;
            }
        });
        keyboard = new THDesignKeyboardView(activity);
        keyboard.setOnKeyBoardEventListener(new THDesignKeyboardView.OnKeyBoardEventListener() {
            @Override
            public void onChangeSystemMode() {
            }

            @Override
            public void onClickConfirmKey(int type) {
                // Confirm is only logged with its keyboard type; close and mode-change events are
                // ignored.
                events.add("confirm:" + type);
            }

            @Override
            public void onClickDeleteKey() {
                // Delete and content keys are the only events that edit the plate.
                plateView.deletePassword();
            }

            @Override
            public void onClickContentKey(String key, int type) {
                plateView.appendPassword(key);
            }

            @Override
            public void onClickCloseKey() {
            }
        });
        // Runs the tasks already due on the main looper without moving the clock.
        idle(0);
    }

    @Test
    public void typingOnTheKeyboardGivesThePlateText() {
        keyboard.showProvinceKeyBoard();
        // Lets the province grid show and fill its children before they are searched.
        idle(100);
        clickProvince("京");
        // After the province the test switches to the letters keyboard itself.
        keyboard.showLettersKeyboard();
        for (String key : new String[]{"A", "1", "2", "3", "4", "5"}) {
            clickLetterKey(key);
        }
        // One province key plus six letter keys give seven characters in tap order.
        assertEquals("京A12345", plateView.getPassWord());

        // The key labelled 删除 reaches onClickDeleteKey and drops the last character. The key
        // labelled 完成 fires onClickConfirmKey with the letters keyboard type.
        clickLetterKey("删除");
        assertEquals("京A1234", plateView.getPassWord());
        clickLetterKey("完成");
        assertEquals("confirm:" + THDesignKeyboardView.TYPE_LETTERS_KEYBOARD, events.get(events.size() - 1));
    }

    @Test
    public void eightSlotsFinishThePlateAndSevenDoNot() {
        for (char c : "沪B12345D".toCharArray()) {
            plateView.appendPassword(String.valueOf(c));
            // At seven characters the plate is not finished yet. Only the eighth character calls
            // onInputFinish, with the whole text.
            if (plateView.getPassWord().length() == 7) {
                assertEquals(null, finished);
            }
        }
        assertEquals("沪B12345D", finished);

        // fillPlateNumber drops the surrounding spaces and keeps at most eight characters. The
        // nine-character 粤C12345XY becomes 粤C12345X.
        plateView.fillPlateNumber("  粤C12345XY ");
        assertEquals("粤C12345X", plateView.getPassWord());
    }

    @Test
    public void deleteAfterAFinishedOrFilledPlateTakesTheLastCharacter() {
        for (char c : "沪B12345D".toCharArray()) {
            plateView.appendPassword(String.valueOf(c));
        }
        assertEquals("沪B12345D", finished);
        // Deleting after a finished plate removes the last character, going from 8 characters to
        // 7.
        plateView.deletePassword();
        assertEquals("沪B12345", plateView.getPassWord());

        // A plate set through fillPlateNumber deletes the same way, going from 7 characters to 6.
        plateView.fillPlateNumber("粤C12345");
        plateView.deletePassword();
        assertEquals("粤C1234", plateView.getPassWord());
    }

    @Test
    public void disabledRowAndRepeatedDigitsSendNothing() {
        // With these four flags the key labelled 港 is disabled. The touch sequence in tap is
        // ignored and nothing is appended.
        keyboard.showLettersKeyboard(false, true, true, true);
        idle(100);
        clickLetterKey("港");
        assertEquals("", plateView.getPassWord());

        // a digit tapped again within 300 ms is dropped
        tap(findKey("7"));
        // Both taps share almost the same uptime, well inside the 300 ms window, so only the first
        // 7 reaches the plate. The 50 ms idle runs the first tap's pending work.
        tap(findKey("7"));
        idle(50);
        assertEquals("7", plateView.getPassWord());
    }

    @Test
    public void bottomInputDialogHandsBackAValidPlateOnly() {
        List<String> results = new ArrayList<>();
        // The listener logs the result and then a dismissed marker, so the order of the two calls
        // can be checked.
        BottomInputWithKeyboardDialog dialog = new BottomInputWithKeyboardDialog(activity,
                new BottomInputWithKeyboardDialog.OnInputDialogListener() {
                    @Override
                    public void onInputDone(String result) {
                        results.add(result);
                    }

                    @Override
                    public void onDismissed() {
                        results.add("dismissed");
                    }
                }, null, "请输入车牌号");
        dialog.show();
        idle(0);
        EditText input = dialog.findViewById(R.id.edit_input_content);
        View confirm = dialog.findViewById(R.id.btn_confirm);

        // 沪a-12 is too short. Confirm shows the error toast and reports nothing.
        input.setText("沪a-12");
        confirm.performClick();
        assertTrue(results.isEmpty());
        assertEquals("请输入正确的车牌号", textOfLatestToast());

        // Setting the text runs the dialog's formatting: the hyphen is removed and the letter is
        // uppercased, giving the seven-character 沪A12345.
        input.setText("沪a-12345");
        assertEquals("沪A12345", input.getText().toString());
        // A valid plate is reported first, then onDismissed fires and the dialog closes.
        confirm.performClick();
        assertEquals("沪A12345", results.get(0));
        assertEquals("dismissed", results.get(1));
        assertFalse(dialog.isShowing());
    }

    /**
     * Matches the province by text among the grid's current children and taps its shadow
     * container. Only children that are already laid out are searched, so a province that is not
     * shown fails with the AssertionError.
     */
    private void clickProvince(String province) {
        GridView grid = activity.findViewById(R.id.province_keyboard_grid_view);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View item = grid.getChildAt(i);
            TextView key = item.findViewById(R.id.key_board_item);
            if (province.contentEquals(key.getText())) {
                tap(item.findViewById(R.id.key_board_shadow_container));
                idle(400);
                return;
            }
        }
        throw new AssertionError("no province key " + province);
    }

    private void clickLetterKey(String label) {
        tap(findKey(label));
        // past the 20 ms preview bubble and the 300 ms repeat guard
        idle(400);
    }

    /**
     * Scans each row of the letters keyboard for an item whose key text equals label. It throws if
     * none is found, so a missing key fails loudly.
     */
    private View findKey(String label) {
        ViewGroup rows = activity.findViewById(R.id.keyboard_with_letters_and_numbers);
        for (int r = 0; r < rows.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(r);
            for (int k = 0; k < row.getChildCount(); k++) {
                View item = row.getChildAt(k);
                TextView key = item.findViewById(R.id.key_board_item);
                if (label.contentEquals(key.getText())) {
                    return item;
                }
            }
        }
        throw new AssertionError("no key " + label);
    }

    /** A finger tap: a disabled key ignores it, as on a device. */
    private static void tap(View view) {
        // DOWN and UP 10 ms apart at 1,1 go through the view's own touch handling. Unlike
        // performClick, this path is skipped for a disabled view.
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        idle(0);
    }

    private static String textOfLatestToast() {
        // The toast uses a custom view, so its text is read from toast_text.
        View view = ShadowToast.getLatestToast().getView();
        return ((TextView) view.findViewById(R.id.toast_text)).getText().toString();
    }

    private static void idle(long millis) {
        // idleFor moves the paused main-looper clock forward by millis and runs every task that
        // becomes due, so posted delays pass deterministically.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
