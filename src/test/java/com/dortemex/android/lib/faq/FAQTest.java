package com.dortemex.android.lib.faq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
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
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)

public class FAQTest {

    private MockWebServer server;

    /** The host's hooks: requests go to the local server as JSON posts. */
    private class Host implements ThLibFAQHttp {
        @Override
        public void requestUrl(String path, JSONObject params, ThLibFAQHttpListener listener) {
            try (Response response = new OkHttpClient.Builder().readTimeout(5, TimeUnit.SECONDS).build()
                    .newCall(new Request.Builder().url(server.url(path))
                            .post(RequestBody.create(params.toJSONString(), MediaType.get("application/json"))).build())
                    .execute()) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body().string());
                } else {
                    listener.fail(response.code(), response.message());
                }
            } catch (Exception e) {
                listener.fail(-2, e.getMessage());
            }
        }

        @Override public boolean isNetWorkOn() { return false; }
        @Override public boolean isKefu() { return false; }
        @Override public void openKefu(Activity activity) { }
        @Override public boolean isUpLoadLogOn() { return false; }
        @Override public void uploadLog() { }
        @Override public void network() { }
        @Override public void track(String title, String pageId, String pageName, String eventName) { }
        @Override public int getAppColor() { return com.dortemex.android.lib.uikit.R.color.blue500; }
        @Override public String getAppId() { return "app-7"; }
    }

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        ThLibFAQ.getInstance().init(new Host());
    }

    @After
    public void tearDown() throws Exception {
        ThLibFAQ.getInstance().init(null);
        server.shutdown();
    }

    @Test
    public void homeLoadsCategoriesAndQuestionsFromTheServerAndOpensADetail() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"typeListData\":[{\"typeName\":\"拍照\",\"detailList\":["
                + "{\"questionDesc\":\"照片上传失败\",\"answer\":\"<p>检查网络</p>\",\"pkid\":11,\"likeNum\":2}]},"
                + "{\"typeName\":\"账号\",\"detailList\":[]}],\"appFQAFunctionResponseList\":[]}"));
        Intent intent = new Intent().putExtra("systemKey", "shop").putExtra("userName", "张三");
        FAQActivity activity = Robolectric.buildActivity(FAQActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals(ThLibFAQ.PATH_FAQ_LIST, request.getPath());
        JSONObject sent = JSONObject.parseObject(request.getBody().readUtf8());
        assertEquals("shop", sent.getString("systemKey"));
        assertEquals("app-7", sent.getString("appId"));

        TextView first = activity.findViewById(R.id.THTextView_faq_1);
        assertEquals(View.VISIBLE, first.getVisibility());
        assertTrue(first.getText().toString().contains("照片上传失败"));

        first.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FAQDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(11L, next.getLongExtra("pkid", 0));
    }

    @Test
    public void requestsFailWithoutAHostAndServerErrorsReachTheListener() {
        List<Integer> codes = new ArrayList<>();
        ThLibFAQHttpListener listener = new ThLibFAQHttpListener() {
            @Override public void onSuccess(String result) { codes.add(0); }
            @Override public void fail(int errorCode, String errorInfo) { codes.add(errorCode); }
        };
        server.enqueue(new MockResponse().setResponseCode(500));
        ThLibFAQ.getInstance().postLike(11L, listener);
        ThLibFAQ.getInstance().init(null);
        ThLibFAQ.getInstance().getFAQDataRecommend("照片", listener);
        assertEquals(500, (int) codes.get(0));
        assertEquals(ThLibFAQ.ERROR_NO_HOST, (int) codes.get(1));
    }
}
