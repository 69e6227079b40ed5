package com.dortemex.android.business.web.main.h5;

import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.tuhukefu.bean.KeFuParams;
import com.android.tuhukefu.ui.TuHuKeFuActivity;
import com.dortemex.android.business.base.model.H5Config;
import com.dortemex.android.business.web.main.LanHuBridgeWebView;
import com.talvivia.MainApplication;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** W01: the generic H5 container opens the page its H5Config names, under its title; W14: its customer-service call. */
@RunWith(RobolectricTestRunner.class)
public class CommonH5ActivityTest {

    private static CommonH5Activity open(String url) {
        H5Config config = new H5Config();
        config.setNeedBar(true);
        config.setTitle("门店");
        config.setReleaseUrl(url);
        config.setWorkUrl(url);
        config.setUtUrl(url);
        Intent intent = new Intent().putExtra("H5Config", config);
        CommonH5Activity activity = Robolectric.buildActivity(CommonH5Activity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void opensThePageOfItsConfigUnderItsTitle() {
        String url = "http://127.0.0.1:1/shop/page.html";
        CommonH5Activity activity = open(url);

        FrameLayout container = activity.findViewById(R.id.fl_container);
        LanHuBridgeWebView webView = (LanHuBridgeWebView) container.getChildAt(0);
        assertEquals(url, shadowOf((android.webkit.WebView) ((WebView) webView).getView()).getLastLoadedUrl());
        assertEquals("门店", ((TextView) activity.findViewById(R.id.view_title_bar_ref).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void openCustomerServiceHandsThePagesCardToTheChat() throws Exception {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        app.readPrivateNotice = true;
        app.initAfterAuth();
        CommonH5Activity activity = open("http://127.0.0.1:1/shop/order.html");
        LanHuBridgeWebView webView = (LanHuBridgeWebView) ((FrameLayout) activity.findViewById(R.id.fl_container)).getChildAt(0);
        Object bridge = shadowOf((android.webkit.WebView) ((WebView) webView).getView()).getJavascriptInterface("_jsbridge");
        Method send = bridge.getClass().getDeclaredMethod("send", String.class);
        send.setAccessible(true);
        JSONObject card = new JSONObject().put("serviceType", "order").put("id", "P9").put("title", "机油保养")
                .put("itemDesc", "已完工").put("secondaryInfo", "沪A12345").put("orderNo", "O7")
                .put("detailUrl", "https://h5.example/o/7").put("imgUrl", "https://img.example/p.jpg")
                .put("isAutoShow", true).put("isAutoSend", true);
        send.invoke(bridge, new JSONObject().put("handlerName", "openCustomerService")
                .put("data", card.toString()).put("callbackId", "cb_1").toString());
        ShadowLooper.idleMainLooper();

        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(TuHuKeFuActivity.class.getName(), chat.getComponent().getClassName());
        KeFuParams params = (KeFuParams) chat.getSerializableExtra(TuHuKeFuActivity.EXTRA_PARAMS);
        assertEquals("order", params.getSkillsGroupId());
        assertEquals("https://h5.example/o/7", params.getSourceUrl());
        assertTrue(params.getAutoShow() && params.getAutoSend());
        assertEquals("机油保养", params.getDynamicForm().getTitle());
        Map<String, Object> fields = params.getDynamicForm().getFields();
        assertEquals("O7", fields.get("orderNo"));
        assertEquals("沪A12345", fields.get("secondaryInfo"));
        assertEquals("https://img.example/p.jpg", fields.get("imgUrl"));
    }
}
