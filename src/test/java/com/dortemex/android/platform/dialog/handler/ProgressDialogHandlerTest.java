/*
 * Checks that after the loading dialog has been shown, dismissed and reset, showProgress brings up
 * a QMUIProgressDialog that is showing. The main looper is idled after each show, so work posted
 * to the main thread runs before the checks.
 */
package com.dortemex.android.platform.dialog.handler;

import android.app.Activity;
import android.os.Looper;

import com.dortemex.android.platform.dialog.QMUIProgressDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The loading/progress dialog that upload pages drive through ProgressDialogHandler. */
@RunWith(RobolectricTestRunner.class)
public class ProgressDialogHandlerTest {

    @Test
    public void aDismissedAndResetLoadingDialogGivesWayToAProgressDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProgressDialogHandler handler = new ProgressDialogHandler(activity);
        handler.showLoading();
        shadowOf(Looper.getMainLooper()).idle();
        // Dismiss and then reset, in that order, before asking for progress.
        handler.dismiss();
        handler.resetLoading();
        handler.showProgress(40);
        shadowOf(Looper.getMainLooper()).idle();

        // The latest dialog must be the progress type, not the earlier loading dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof QMUIProgressDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
