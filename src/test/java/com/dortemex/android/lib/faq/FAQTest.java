/*
 * Exercises the help-centre flow against a local CheckCarServer gateway that answers fixed JSON
 * for each request path and records what each page sent. The first test walks from the home list
 * to the detail page and then sends a like, checking the request bodies and the on-screen text
 * after each asynchronous answer. The second test calls the ThLibFAQ singleton directly and
 * collects the listener's error codes in order. Both tests share the singleton's HTTP setup, so
 * setUp saves it and tearDown puts it back.
 */
package com.dortemex.android.lib.faq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dortemex.android.business.checkcar.CheckCarServer;
import com.dortemex.android.lib.faq.activity.FAQActivity;
import com.dortemex.android.lib.faq.activity.FAQDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

/** The help centre, started with the app (its host sends the pages' requests to the shop gateway). */
@RunWith(RobolectricTestRunner.class)
public class FAQTest {

    /**
     * One gateway per test instance, started in setUp and stopped in tearDown, so answers set up
     * in one test never reach another.
     */
    private final CheckCarServer gateway = new CheckCarServer();
    private ThLibFAQHttp before;

    @Before
    public void setUp() throws Exception {
        // Saved before any test can replace it. The second test calls init(null), and without the
        // restore in tearDown later tests would run with no host.
        before = ThLibFAQ.getInstance().getThLibFAQHttp();
        gateway.start();
    }

    @After
    public void tearDown() {
        ThLibFAQ.getInstance().init(before);
        gateway.stop();
    }

    /**
     * Parses a recorded request's body as a JSON object. Reading the okio buffer consumes it, so
     * each recorded request is parsed once.
     */
    private static JSONObject body(RecordedRequest request) {
        return JSONObject.parseObject(request.getBody().readUtf8());
    }

    @Test
    public void homeLoadsQuestionsFromTheServerAndTheDetailSendsALike() throws Exception {
        // The list answer has two categories, the first holding one question with pkid 11 and
        // likeNum 2. The recommend answer is an empty list and the like answer is true.
        gateway.answer(ThLibFAQ.PATH_FAQ_LIST, "{\"typeListData\":[{\"typeName\":\"拍照\",\"detailList\":["
                + "{\"questionDesc\":\"照片上传失败\",\"answer\":\"<p>检查网络</p>\",\"pkid\":11,\"likeNum\":2}]},"
                + "{\"typeName\":\"账号\",\"detailList\":[]}],\"appFQAFunctionResponseList\":[]}")
                .answer(ThLibFAQ.PATH_FAQ_RECOMMEND, "{\"detailList\":[]}")
                .answer(ThLibFAQ.PATH_FAQ_LIKE, "true");
        Intent intent = new Intent().putExtra("systemKey", "shop").putExtra("userName", "张三");
        FAQActivity activity = Robolectric.buildActivity(FAQActivity.class, intent).setup().get();

        // Checks that the home page sent the systemKey from the intent extra, together with a
        // fixed appId.
        JSONObject sent = body(gateway.request(ThLibFAQ.PATH_FAQ_LIST));
        assertEquals("shop", sent.getString("systemKey"));
        assertEquals("25", sent.getString("appId"));
        TextView first = activity.findViewById(R.id.THTextView_faq_1);
        // The list arrives asynchronously, so the test polls until the first question's text
        // appears before it reads the view's visibility.
        CheckCarServer.await(() -> first.getText().toString().contains("照片上传失败"));
        assertEquals(View.VISIBLE, first.getVisibility());

        first.performClick();
        // The click is only recorded by Robolectric as the next started activity, so the detail
        // page is built from that intent by hand.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FAQDetailActivity.class.getName(), next.getComponent().getClassName());
        FAQDetailActivity detail = Robolectric.buildActivity(FAQDetailActivity.class, next).setup().get();
        // Opening the detail page sends the clicked question's text as questionDesc to fetch
        // recommendations.
        assertEquals("照片上传失败", body(gateway.request(ThLibFAQ.PATH_FAQ_RECOMMEND)).getString("questionDesc"));

        detail.findViewById(R.id.RelativeLayout_like).performClick();
        assertEquals(11L, (long) body(gateway.request(ThLibFAQ.PATH_FAQ_LIKE)).getLong("pkid"));
        TextView likes = detail.findViewById(R.id.THTextView_like_num);
        // The like count starts at the list's likeNum of 2; once the like request for pkid 11 gets
        // its true answer, the screen should show 3.
        CheckCarServer.await(() -> "3".equals(likes.getText().toString()));
        assertEquals("3", likes.getText().toString());
    }

    @Test
    public void requestsFailWithoutAHostAndServerErrorsReachTheListener() throws Exception {
        List<Integer> codes = new ArrayList<>();
        ThLibFAQHttpListener listener = new ThLibFAQHttpListener() {
            @Override public void onSuccess(String result) { codes.add(0); }
            @Override public void fail(int errorCode, String errorInfo) { codes.add(errorCode); }
        };
        // No answer is set up for the like path in this test, and the test expects the gateway's
        // reply to reach fail with 404. It waits for that code before clearing the host.
        ThLibFAQ.getInstance().postLike(11L, listener);
        CheckCarServer.await(() -> !codes.isEmpty());
        ThLibFAQ.getInstance().init(null);
        ThLibFAQ.getInstance().getFAQDataRecommend("照片", listener);
        assertEquals(404, (int) codes.get(0));
        // Asserted without waiting after the call, so the no-host failure is expected to be
        // reported before getFAQDataRecommend returns.
        assertEquals(ThLibFAQ.ERROR_NO_HOST, (int) codes.get(1));
    }
}
