/*
 * Builds the delete confirmation through the dialog's builder, reads the shown dialog back with
 * ShadowDialog.getLatestDialog, and clicks its buttons by view id. The tests check three things.
 * The positive button runs its listener and closes the dialog. The negative button only closes it.
 * An empty title and a missing negative button leave their views GONE. The helper uses the fully
 * qualified platform.tool class, and the last test uses the same-package CustomAlertDialog.
 */
package com.dortemex.android.platform.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The delete confirm the photo pages open (platform.tool's name for it included). */
@RunWith(RobolectricTestRunner.class)
public class CustomAlertDialogTest {
    /**
     * JUnit makes a new test instance per test, so each test gets its own set-up activity and
     * click list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> clicks = new ArrayList<>();

    private Dialog showDeleteConfirm() {
        new com.dortemex.android.platform.tool.CustomAlertDialog(activity).builder()
                .setTitle("真的要删除吗?").setCancelable(true).setNegativeButton("取消")
                .setPositiveButton("确定", v -> clicks.add("delete")).show();
        // show() returns no dialog, so the most recently shown one is taken from Robolectric.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void confirmRunsTheActionAndCloses() {
        Dialog dialog = showDeleteConfirm();
        assertEquals("真的要删除吗?", ((TextView) dialog.findViewById(R.id.txt_title)).getText().toString());

        dialog.findViewById(R.id.btn_pos).performClick();
        assertEquals("[delete]", clicks.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cancelOnlyCloses() {
        Dialog dialog = showDeleteConfirm();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_neg).performClick();
        assertTrue(clicks.isEmpty());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void withoutTitleOrButtonsTheirRowsStayHidden() {
        // With no negative button and a null positive listener, the positive click must still
        // close the dialog.
        new CustomAlertDialog(activity).builder().setTitle("").setPositiveButton("设置", null).show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.txt_title).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_neg).getVisibility());
        dialog.findViewById(R.id.btn_pos).performClick();
        assertFalse(dialog.isShowing());
    }
}
