/*
 * Exercises the v2 manual-add screen for a custom check item against the local server from
 * OnlineCheckTestHost. setUp starts the host and resolves the create path once, and tearDown stops
 * it. Each test queues the result-word list before building the activity, waits until those words
 * are shown as rows, fills the form and presses confirm. The tests then read what reached the
 * create path and how the page reacted. The first test covers a word that requires a suggestion
 * and ends in a finished page. The second covers a server refusal that leaves the page open.
 */
package com.dortemex.android.business.checkcar.online2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dortemex.android.business.checkcar.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Online check v2: a custom check item is written by hand (title, result, handling tag and,
 * when the tag asks for it, a suggestion) and created on the check.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineCheckManualAddActivityV2Test {

    /**
     * Used as a plain object rather than a rule, so setUp and tearDown call start and stop
     * themselves.
     */
    private final OnlineCheckTestHost host = new OnlineCheckTestHost();
    private String create;

    @Before
    public void setUp() throws Exception {
        host.start();
        // Only the encoded path is kept, because the host matches recorded requests by path prefix
        // and ignores the query.
        create = OnlineCheckTestHost.path(u -> u.getCreateDefinedItems());
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void aCustomItemWithItsRequiredSuggestionIsCreatedOnTheCheck() throws Exception {
        // The second word carries errorWord true; picking it is what makes a suggestion required
        // later in this test.
        host.answer(RuntimeEnvironment.getApplication().getString(R.string.business_check_car_online_result_info_list),
                "[{\"code\":\"NORMAL\",\"text\":\"正常\",\"errorWord\":false},"
                        + "{\"code\":\"REPAIR\",\"text\":\"建议维修\",\"errorWord\":true}]");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnlineCheckManualAddActivityV2.class);
        intent.putExtra("checkId", "C100");
        intent.putExtra("recId", "R1");
        intent.putExtra("targetId", "7");
        intent.putExtra("targetType", "1");
        OnlineCheckManualAddActivityV2 activity = Robolectric.buildActivity(OnlineCheckManualAddActivityV2.class, intent).setup().get();
        RecyclerView words = activity.findViewById(R.id.rv_result_words);
        // The adapter count reaching 2 shows that the queued word list was fetched and bound, so
        // row 1 exists before it is clicked.
        OnlineCheckTestHost.await(() -> words.getAdapter().getItemCount() == 2);

        ((EditText) activity.findViewById(R.id.et_check_project_title)).setText("左前门异响");
        ((EditText) activity.findViewById(R.id.et_check_project_result)).setText("开关门有异响");
        // Row 1 is the errorWord word, so choosing it must show the suggestion-required tag
        // checked next.
        OnlineCheckTestHost.row(words, 1).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_suggest_required_tag).getVisibility());

        // the repair tag asks for a suggestion: nothing is sent without one
        View confirm = activity.findViewById(R.id.btn_aaocmn_confirm);
        confirm.performClick();
        assertEquals("请填写处理意见后提交", ShadowToast.getTextOfLatestToast());
        // The create path has no recorded body yet, so validation stopped the send before any
        // request was made.
        assertTrue(host.bodies(create).isEmpty());

        ((EditText) activity.findViewById(R.id.et_check_project_suggestion)).setText("调整门铰链");
        // The answer is queued before the second confirm, because the host serves only answers
        // that are already waiting and returns 404 otherwise.
        host.answer(create, "\"ok\"");
        confirm.performClick();
        OnlineCheckTestHost.await(() -> !host.bodies(create).isEmpty());
        String body = host.bodies(create).get(0);
        // Every form field and the intent extras checkId, targetId and targetType must appear in
        // the body, which shows the extras are forwarded to the create request.
        assertTrue(body, body.contains("\"checkTitle\":\"左前门异响\"") && body.contains("\"checkResult\":\"开关门有异响\"")
                && body.contains("\"resultWordCode\":\"REPAIR\"") && body.contains("\"suggestion\":\"调整门铰链\"")
                && body.contains("\"checkId\":\"C100\"") && body.contains("\"targetId\":\"7\"") && body.contains("\"targetType\":\"1\""));
        // await never fails on its own, so the result-code assertion that follows is what catches
        // a page that did not close.
        OnlineCheckTestHost.await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void aRefusedCreationKeepsThePageOpenWithTheServersMessage() throws Exception {
        host.answer(RuntimeEnvironment.getApplication().getString(R.string.business_check_car_online_result_info_list),
                "[{\"code\":\"NORMAL\",\"text\":\"正常\",\"errorWord\":false}]");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnlineCheckManualAddActivityV2.class);
        intent.putExtra("checkId", "C100");
        // Only checkId is passed here; targetId, targetType and recId are left out and do not stop
        // the create request from being sent.
        OnlineCheckManualAddActivityV2 activity = Robolectric.buildActivity(OnlineCheckManualAddActivityV2.class, intent).setup().get();
        RecyclerView words = activity.findViewById(R.id.rv_result_words);
        OnlineCheckTestHost.await(() -> words.getAdapter().getItemCount() == 1);
        ((EditText) activity.findViewById(R.id.et_check_project_title)).setText("雨刮");
        ((EditText) activity.findViewById(R.id.et_check_project_result)).setText("正常");
        OnlineCheckTestHost.row(words, 0).performClick();

        // A code-50000 envelope is queued, so the create call comes back refused with this
        // message.
        host.fail(create, "检查项已存在");
        activity.findViewById(R.id.btn_aaocmn_confirm).performClick();
        // The wait ends as soon as the server's message is toasted; the assertion after it repeats
        // the check because await gives up silently after about five seconds.
        OnlineCheckTestHost.await(() -> "检查项已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("检查项已存在", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
