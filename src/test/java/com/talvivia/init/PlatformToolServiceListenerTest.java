package com.talvivia.init;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.PlatformTestServer;
import com.dortemex.android.platform.tool.checkupdate.model.AppVersionInfoModel;
import com.dortemex.android.platform.tool.service.IPlatformToolService;
import com.talvivia.model.TmsLoginInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** T14: the platform update check asks the patch endpoint for this build and hands the answer on. */
@RunWith(RobolectricTestRunner.class)
public class PlatformToolServiceListenerTest {

    @After
    public void tearDown() {
        System.clearProperty("talvivia.host");
    }

    @Test
    public void updateCheckPostsThisBuildAndPassesTheVersionOnButFailuresAreNotAnswered() throws Exception {
        PlatformTestServer.start(RuntimeEnvironment.getApplication());
        System.setProperty("talvivia.host", PlatformTestServer.server.url("/").toString());
        Robolectric.buildActivity(Activity.class).setup();
        IPlatformToolService tool = THServiceManager.get(IPlatformToolService.class);
        List<AppVersionInfoModel> answers = new ArrayList<>();

        PlatformTestServer.server.enqueue(new MockResponse().setBody(
                "{\"code\":10000,\"data\":{\"versionNo\":\"4.3.0\",\"updateType\":2,\"downloadUrl\":\"https://cdn/a.apk\"}}"));
        tool.appCheckUpdate(answers::add);
        PlatformTestServer.await(() -> !answers.isEmpty());
        RecordedRequest request = PlatformTestServer.server.takeRequest();
        assertEquals("/md-fasthu-service/patch-setting/latest-version", request.getPath());
        JSONObject body = JSONObject.parseObject(request.getBody().readUtf8());
        assertEquals(20250721, body.getIntValue("baseVersionCode"));
        assertEquals(25, body.getIntValue("app"));
        assertEquals(TmsLoginInfo.getInstance().getMobile(), body.getJSONObject("query").getString("mobile"));
        assertEquals("4.3.0", answers.get(0).getVersionNo());

        PlatformTestServer.server.enqueue(new MockResponse().setResponseCode(500));
        tool.appCheckUpdate(answers::add);
        PlatformTestServer.server.takeRequest();
        PlatformTestServer.await(() -> false);
        assertEquals(1, answers.size());
    }
}
