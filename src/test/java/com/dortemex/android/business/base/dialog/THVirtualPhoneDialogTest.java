/*
 * Shows THVirtualPhoneDialog with a given number, time limit and region flag and reads its views:
 * the limit line and the formatted number. It then clicks the call button and reads the dial
 * intent. Each show builds a new dialog on the same activity and idles the main looper so the
 * views exist before they are looked up.
 */
package com.dortemex.android.business.base.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dortemex.android.business.base.R;
import com.dortemex.android.lib.util.android.ContextHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The call-by-virtual-number dialog: the call time limit line and the number dialled. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class THVirtualPhoneDialogTest {

    private FragmentActivity activity;

    @Before
    public void setUp() {
        ContextHolder.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private View show(String phone, String limit, boolean hkOrMc) {
        THVirtualPhoneDialog dialog = THVirtualPhoneDialog.newInstance(activity, "precheck", phone, limit, hkOrMc);
        dialog.show("virtual", activity.getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();
        return dialog.getDialog().getWindow().getDecorView();
    }

    /**
     * Always passes the flag false, because the limit line is hidden when the flag is true.
     */
    private String limitLine(String limit) {
        return ((TextView) show("13812345678", limit, false).findViewById(R.id.tvTimeLimitReminder)).getText().toString();
    }

    @Test
    public void limitIsShownInSecondsMinutesOrHours() {
        // 45 stays in seconds and 150 gives 2 minutes (the leftover 30 s is dropped). 7200 gives 2
        // hours and 5400 gives 1.5 hours. A non-numeric limit shows as 0 seconds instead of
        // failing.
        assertEquals("单次通话时长限制45秒", limitLine("45"));
        assertEquals("单次通话时长限制2分钟", limitLine("150"));
        assertEquals("单次通话时长限制2小时", limitLine("7200"));
        assertEquals("单次通话时长限制1.5小时", limitLine("5400"));
        assertEquals("单次通话时长限制0秒", limitLine("never"));
    }

    @Test
    public void callDialsTheNumberAndHongKongNumbersGetTheInternationalPrefix() {
        View view = show("13812345678", "60", false);
        // An 11-digit number is grouped 3-4-4 with spaces, while the dialled URI keeps the digits
        // without spaces.
        assertEquals("138 1234 5678", ((TextView) view.findViewById(R.id.tvPhone)).getText().toString());
        view.findViewById(R.id.btPos).performClick();
        assertEquals("tel:13812345678", shadowOf(activity).getNextStartedActivity().getData().toString());

        // With the flag true, the leading 852 is shown as +852 and the rest is grouped 4-4; the
        // dial URI gets a 00 prefix instead.
        View hk = show("85291234567", "60", true);
        assertEquals("+852 9123 4567", ((TextView) hk.findViewById(R.id.tvPhone)).getText().toString());
        assertEquals(View.GONE, hk.findViewById(R.id.tvTimeLimitReminder).getVisibility());
        hk.findViewById(R.id.btPos).performClick();
        // getNextStartedActivity removes the intent it returns, so this is the second call and not
        // the first.
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals("tel:0085291234567", call.getData().toString());
    }
}
