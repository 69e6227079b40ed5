/*
 * Checks which rows the photo/video/audio sheet shows for a show-type bit mask, and that each
 * row's click reaches its own listener. shown reads the five rows in a fixed order as a string of
 * '1' and '0', and asserts that each row's divider has the same visibility. Expected: PHOTO shows
 * the two photo rows, VIDEO shows the take-video row, and 8 | 16 shows the last two rows. Cancel
 * closes the sheet without calling any row listener.
 */
package com.dortemex.android.platform.dialog;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The photo/video/audio choice sheet the web pages and the construction order open. */
@RunWith(RobolectricTestRunner.class)
public class EditPicDialogTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private String shown(EditPicDialog dialog) {
        StringBuilder rows = new StringBuilder();
        // Index i pairs each row with its divider below, so the two arrays must keep the same
        // order.
        int[] ids = {R.id.btn_pick_photo, R.id.btn_take_photo, R.id.btn_take_video, R.id.btn_pick_video, R.id.btn_pick_Audio};
        int[] lines = {R.id.btn_pick_photo_line, R.id.btn_take_photo_line, R.id.btn_take_video_line, R.id.btn_pick_video_line, R.id.btn_pick_Audio_line};
        for (int i = 0; i < ids.length; i++) {
            boolean row = dialog.findViewById(ids[i]).getVisibility() == View.VISIBLE;
            assertEquals(row, dialog.findViewById(lines[i]).getVisibility() == View.VISIBLE);
            rows.append(row ? '1' : '0');
        }
        return rows.toString();
    }

    @Test
    public void theShowTypeBitsPickTheRows() {
        EditPicDialog dialog = new EditPicDialog(activity, R.style.platform_dialog_AlertDialogStyle);
        dialog.setShowType(EditPicDialogUINew.PHOTO);
        assertEquals("11000", shown(dialog));
        dialog.setShowType(EditPicDialogUINew.VIDEO);
        assertEquals("00100", shown(dialog));
        // 8 | 16 = 24 selects the fourth and fifth rows, pick video and audio, giving "00011";
        // getType then returns the mask unchanged.
        dialog.setShowType(8 | 16);
        assertEquals("00011", shown(dialog));
        assertEquals(24, dialog.getType());
    }

    @Test
    public void eachRowCallsItsOwnListener() {
        EditPicDialog dialog = new EditPicDialog(activity, R.style.platform_dialog_AlertDialogStyle);
        StringBuilder calls = new StringBuilder();
        // The redo listener is the take-photo row, and the select-pic listener is the pick-photo
        // row.
        dialog.setRedoListener(v -> calls.append("take "));
        dialog.setSelectPicListener(v -> calls.append("pick "));
        dialog.setPickAudioListener(v -> calls.append("audio "));
        dialog.show();
        dialog.findViewById(R.id.btn_take_photo).performClick();
        dialog.findViewById(R.id.btn_pick_photo).performClick();
        dialog.findViewById(R.id.btn_pick_Audio).performClick();
        // Cancel adds nothing to calls; it only closes the sheet, as the last assertion checks.
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertEquals("take pick audio ", calls.toString());
        assertEquals(false, dialog.isShowing());
    }
}
