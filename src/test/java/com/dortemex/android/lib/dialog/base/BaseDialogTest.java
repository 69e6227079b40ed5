/*
 * Initialises DialogInit with the application, resumes a FragmentActivity, and shows a BaseDialog
 * subclass that writes text into android.R.id.text1 of simple_list_item_1. The first test checks
 * the dialog shows on that activity, binds its view and hands itself to the dismiss listener. The
 * second checks that a dialog shown without configs never binds and is not left showing, while the
 * activity keeps running.
 */
package com.dortemex.android.lib.dialog.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Dialogs: a BaseDialog shows on the activity DialogInit follows, binds its view, and tells its dismiss listener. */
@RunWith(RobolectricTestRunner.class)
public class BaseDialogTest {

    public static class NoticeDialog extends BaseDialog {
        TextView bound;

        @Override
        protected void bindData(ViewHolder viewHolder) {
            // getView looks the id up in the layout passed to configs, here simple_list_item_1.
            bound = viewHolder.getView(android.R.id.text1);
            bound.setText("已保存");
        }
    }

    @Test
    public void showsOnTheResumedActivityAndNotifiesOnDismiss() {
        DialogInit.getDialogInit().init(RuntimeEnvironment.getApplication());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        NoticeDialog dialog = new NoticeDialog();
        // configs comes before show; the second test shows the outcome without it.
        dialog.configs(-1, android.R.layout.simple_list_item_1, -1, -2, BaseDialog.LayoutIndexs.Center, new Bundle());
        // A one-element array lets the lambda record the dialog it receives.
        BaseDialog[] dismissed = new BaseDialog[1];
        dialog.setOnDismissListener(d -> dismissed[0] = d);
        dialog.show();
        // Runs the queued fragment work so the dialog is shown and bound before the checks.
        ShadowLooper.idleMainLooper();

        assertTrue(dialog.isShowing());
        assertSame(activity, dialog.getActivity());
        assertEquals("已保存", dialog.bound.getText().toString());

        dialog.dismiss();
        ShadowLooper.idleMainLooper();
        assertSame(dialog, dismissed[0]);
    }

    @Test
    public void aDialogShownWithoutConfigsClosesItself() {
        DialogInit.getDialogInit().init(RuntimeEnvironment.getApplication());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        NoticeDialog dialog = new NoticeDialog();
        dialog.show();
        ShadowLooper.idleMainLooper();

        // Closing must affect only the dialog, never finish the activity.
        assertFalse(activity.isFinishing());
        assertEquals(null, dialog.bound);
        assertFalse(dialog.getDialog() != null && dialog.getDialog().isShowing());
    }
}
