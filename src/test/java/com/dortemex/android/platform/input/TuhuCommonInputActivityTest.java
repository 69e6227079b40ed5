/*
 * Checks TuhuCommonInputActivity, which takes value, title and maxEms extras. It shows the title,
 * prefills the field and counts the typed characters. The tv button returns the trimmed text as
 * "content" with RESULT_OK and finishes. Text over the limit shows a toast and keeps the page
 * open, and back finishes with RESULT_CANCELED.
 */
package com.dortemex.android.platform.input;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The free-text input page hands the trimmed text back to its caller as "content". */
@RunWith(RobolectricTestRunner.class)
public class TuhuCommonInputActivityTest {

    /**
     * A maxEms of 0 accepts the nine-character input in the first test.
     */
    private TuhuCommonInputActivity open(String value, int maxEms) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TuhuCommonInputActivity.class)
                .putExtra("value", value).putExtra("title", "备注").putExtra("maxEms", maxEms);
        ActivityController<TuhuCommonInputActivity> controller = Robolectric.buildActivity(TuhuCommonInputActivity.class, intent);
        return controller.setup().get();
    }

    @Test
    public void doneReturnsTheTrimmedText() {
        TuhuCommonInputActivity page = open("旧备注", 0);
        assertEquals("备注", ((TextView) page.findViewById(R.id.title)).getText().toString());
        EditText input = page.findViewById(R.id.et_input);
        assertEquals("旧备注", input.getText().toString());

        input.setText("  轮胎有鼓包  ");
        // The counter counts the untrimmed text: two spaces, five characters and two spaces make
        // 9.
        assertEquals("已输入9字", ((TextView) page.findViewById(R.id.tv_text_num)).getText().toString());
        page.findViewById(R.id.tv).performClick();

        ShadowActivity shadow = shadowOf(page);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("轮胎有鼓包", shadow.getResultIntent().getStringExtra("content"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void textOverTheLimitStaysWithANotice() {
        TuhuCommonInputActivity page = open("", 5);
        EditText input = page.findViewById(R.id.et_input);

        // " 12345 " is seven characters raw but five once trimmed, and it is accepted, so the
        // limit applies to the trimmed text.
        input.setText(" 12345 ");
        page.findViewById(R.id.tv).performClick();
        assertTrue(page.isFinishing());

        page = open("", 5);
        input = page.findViewById(R.id.et_input);
        input.setText("123456");
        page.findViewById(R.id.tv).performClick();
        // The toast is posted to the main looper; idling runs it so ShadowToast can see it.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.isFinishing());
        assertEquals("最多只能输入5个字", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backGivesNoResult() {
        TuhuCommonInputActivity page = open("x", 0);
        // The key event goes straight to onKeyDown. No result is set on this path, so the code
        // stays at the default RESULT_CANCELED.
        page.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
    }
}
