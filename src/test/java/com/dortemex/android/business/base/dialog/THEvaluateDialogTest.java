/*
 * Runs THEvaluateDialog against a local mock server, with IBusinessBaseService replaced by a
 * proxy, and checks the two outcomes of its config request. A config that allows comments shows
 * the dialog, and the score, ticked label and remark picked in it are posted. A config that
 * forbids comments reports that the dialog cannot be shown. Each test queues the config response
 * before opening and queues the post response before pressing submit, so responses are consumed in
 * request order.
 */
package com.dortemex.android.business.base.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dortemex.android.business.base.R;
import com.dortemex.android.business.base.inter.IShowDialogCallback;
import com.dortemex.android.business.base.service.IBusinessBaseService;
import com.dortemex.android.lib.dialog.base.BaseDialog;
import com.dortemex.android.lib.util.service.ServiceCreator;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.PlatformTestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/** The service evaluation dialog: its config is loaded, a score and labels are picked and posted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class THEvaluateDialogTest {

    /**
     * Callback outcomes in arrival order; open waits until the first one lands.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Set by canShowEvaluteDialog so the test can reach the shown dialog's views.
     */
    private BaseDialog shown;
    /**
     * Captured when the test instance is built, before setUp swaps the service, so that tearDown
     * can put the app's own creator back; otherwise the proxy would stay registered in
     * THServiceManager for later tests.
     */
    private final Object appService = THServiceManager.SERVICE_CLASSES.get(IBusinessBaseService.class.getName());

    @Before
    public void setUp() throws Exception {
        PlatformTestServer.start(RuntimeEnvironment.getApplication());
        // Points the dialog's requests at the mock server through the talvivia.host system
        // property, which tearDown clears.
        System.setProperty("talvivia.host", PlatformTestServer.server.url("/").toString());
        THServiceManager.add(IBusinessBaseService.class, (IBusinessBaseService) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{IBusinessBaseService.class},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? false : null));
    }

    @After
    public void tearDown() {
        System.clearProperty("talvivia.host");
        THServiceManager.SERVICE_CLASSES.put(IBusinessBaseService.class.getName(), (ServiceCreator) appService);
    }

    private RecordedRequest open(String config) throws Exception {
        PlatformTestServer.server.enqueue(new MockResponse().setBody("{\"code\":10000,\"data\":" + config + "}"));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        THEvaluateDialog.newInstance(activity, "shop_service", new IShowDialogCallback() {
            @Override public void canShowEvaluteDialog(BaseDialog dialog) {
                events.add("show");
                shown = dialog;
                // Shown on the activity's fragment manager. The main looper is idled after the
                // wait so the dialog's views exist before the test reads them.
                dialog.show("evaluate", activity.getSupportFragmentManager());
            }
            @Override public void canntShowEvaluteDialog() { events.add("cannot"); }
            @Override public void evaluteDialogDismiss() { events.add("dismiss"); }
        });
        PlatformTestServer.await(() -> !events.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        // The config request is the first one the server received, so this takes it.
        return PlatformTestServer.server.takeRequest();
    }

    @Test
    public void aPickedScoreWithItsTickedLabelsAndRemarkIsPosted() throws Exception {
        RecordedRequest configRequest = open("{\"popAndComment\":true,\"applicationCode\":\"shop_service\",\"commentTitle\":\"服务评价\","
                + "\"modelInfoList\":[{\"score\":\"1\",\"scoreDesc\":\"非常不满意\",\"labelTip\":\"哪里不满意\","
                + "\"labelInfoList\":[{\"id\":\"11\",\"desc\":\"慢\"},{\"id\":\"12\",\"desc\":\"贵\"}]}]}");
        // The code passed to newInstance is sent as applicationCode in the config request body.
        assertEquals("shop_service", JSON.parseObject(configRequest.getBody().readUtf8()).getString("applicationCode"));
        assertEquals("[show]", events.toString());

        View view = shown.getDialog().getWindow().getDecorView();
        assertEquals("服务评价", ((TextView) view.findViewById(R.id.tv_comment_title)).getText().toString());
        // Clicking the very-bad score (score 1 in the config) fills the label row from that
        // model's labelInfoList; the second label is 贵, with id 12.
        view.findViewById(R.id.iv_verybad).performClick();
        assertEquals("贵", ((TextView) view.findViewById(R.id.tv_label_content_2)).getText().toString());
        // Only the second label is ticked, so labelIdList must hold just its id.
        view.findViewById(R.id.tv_label_content_2).performClick();
        ((EditText) view.findViewById(R.id.et_remark)).setText("等太久");

        // Queued before the click because the post goes out as soon as submit is pressed.
        PlatformTestServer.server.enqueue(new MockResponse().setBody("{\"code\":10000,\"data\":\"ok\"}"));
        view.findViewById(R.id.bt_sumbit).performClick();
        // The next request after the config one, which is the comment post.
        RecordedRequest post = PlatformTestServer.server.takeRequest();
        assertTrue(post.getPath().endsWith(RuntimeEnvironment.getApplication().getString(R.string.API_add_comment)));
        JSONObject comment = JSON.parseObject(post.getBody().readUtf8()).getJSONObject("commentInfo");
        assertEquals("1", comment.getString("score"));
        // The ids are sent as JSON strings, not numbers.
        assertEquals("[\"12\"]", comment.getJSONArray("labelIdList").toJSONString());
        assertEquals("等太久", comment.getString("textContent"));
    }

    @Test
    public void aConfigThatAllowsNoCommentShowsNothing() throws Exception {
        // popAndComment false is enough on its own; no other fields are given, and the callback
        // gets canntShowEvaluteDialog instead of show.
        open("{\"popAndComment\":false}");
        assertEquals("[cannot]", events.toString());
    }
}
