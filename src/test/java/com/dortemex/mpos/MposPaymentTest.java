/*
 * Covers three payment paths. An H5 page's jsbridge goCashier message leads H5PayActivity to load
 * the cashier URL. The WLWebView bridge routes a handler call through H5CallHelper's registered
 * event and writes the result back as JavaScript. AllinpayQueryActivity fills in its fields and
 * checks input on the query button. CommonH5ActivityTest helpers open the H5 page and inject the
 * page's bridge call. The query tests start CheckCarServer; tearDown stops it and gives PayInit
 * back the context captured when the test object was made.
 */
package com.dortemex.mpos;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.dortemex.android.business.checkcar.CheckCarServer;
import com.dortemex.android.business.web.main.h5.CommonH5Activity;
import com.dortemex.android.business.web.main.h5.CommonH5ActivityTest;
import com.dortemex.mpos.app.PayInit;
import com.dortemex.mpos.bridge.H5CallHelper;
import com.dortemex.mpos.bridge.WLWebView;
import com.dortemex.mpos.charge.pos.mpos.allinpay.AllinpayQueryActivity;
import com.dortemex.mpos.charge.pos.utils.Constant;
import com.dortemex.mpos.charge.pos.utils.WLDateUtil;
import com.dortemex.mpos.pay.h5.H5PayActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An H5 page's goCashier opens the cashier on the order's url, and the cashier page's JS
 * bridge hands the page's calls to the payment list and its answers back. The Allinpay query
 * screen, after the app's start, takes the order number and amount it is opened with.
 */
@RunWith(RobolectricTestRunner.class)
public class MposPaymentTest {
    /**
     * One server per test instance: only openQuery starts it, and tearDown stops it whether it was
     * started or not.
     */
    private final CheckCarServer server = new CheckCarServer();
    /**
     * Captured when the test object is built, before any test can change it, so that tearDown can
     * restore it.
     */
    private final Context payContext = PayInit.getContext();

    @After
    public void tearDown() {
        server.stop();
        // Gives PayInit the captured context again through its builder, so the next test starts
        // from it; the builder itself is not kept.
        new PayInit.Builder().setContext(payContext);
    }

    @Test
    public void goCashierFromAnH5PageOpensTheCashierOnTheOrdersUrl() throws Exception {
        // Port 1 is not served, so the page never loads; the test needs only the bridge call.
        CommonH5Activity page = CommonH5ActivityTest.open("http://127.0.0.1:1/shop/order.html", "订单");
        String cashierUrl = "http://127.0.0.1:1/cashier?orderNo=TH20261215001";
        // The bridge message is JSON: handlerName, data as a JSON string nested inside it (hence
        // the double escaping), and callbackId. The cashier URL rides in data.url.
        CommonH5ActivityTest.pageCalls(page, "_jsbridge", "send",
                "{\"handlerName\":\"goCashier\",\"data\":\"{\\\"url\\\":\\\"" + cashierUrl + "\\\"}\",\"callbackId\":\"cb_1\"}");

        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(H5PayActivity.class.getName(), opened.getComponent().getClassName());
        // The fromH5 extra names the handler that opened the cashier.
        assertEquals("goCashier", opened.getStringExtra("fromH5"));
        H5PayActivity cashier = Robolectric.buildActivity(H5PayActivity.class, opened).setup().get();
        // The cashier's WLWebView is the first child of the wvContainer frame.
        WLWebView cashierView = (WLWebView) ((FrameLayout) cashier.findViewById(R.id.wvContainer)).getChildAt(0);
        assertEquals(cashierUrl, shadowOf(cashierView).getLastLoadedUrl());

        cashier.findViewById(R.id.btn_close_browser).performClick();
        assertTrue(cashier.isFinishing());
    }

    @Test
    public void cashierBridgeDecodesThePageCallAndAnswersThroughTheCallback() {
        Application app = RuntimeEnvironment.getApplication();
        WLWebView webView = new WLWebView(app);
        List<String> calls = new ArrayList<>();
        // initEventsBox starts a fresh set of events. The lambda records the name with its decoded
        // JSON and answers success with retData, and startBatchRegister binds the events to this
        // web view.
        H5CallHelper.getInstance().initEventsBox()
                .addEvent(new H5CallHelper.Event(H5CallHelper.TuhuPay.THP_PAY, (name, json, fn) -> {
                    calls.add(name + " " + json);
                    H5CallHelper.Result result = new H5CallHelper.Result();
                    result.statusCode = H5CallHelper.STATUSCODE.SUCCESS;
                    result.retData = "{\"code\":0}";
                    return result;
                }))
                .startBatchRegister(webView);

        // The data arrives URL-encoded; the handler receives it decoded, as {"payWay":"WX"}, as
        // the assertion below shows.
        webView.callHandler("thp_pay", "%7B%22payWay%22%3A%22WX%22%7D", "cb1");
        // The handler and its answer run on posted main-thread work, so the looper is idled before
        // anything is read.
        shadowOf(app.getMainLooper()).idle();

        assertEquals(List.of("thp_pay {\"payWay\":\"WX\"}"), calls);
        // The answer is delivered as a script loaded into the web view. The script names callback
        // "cb1" and carries retData as an escaped JSON string.
        String js = shadowOf(webView).getLastLoadedUrl();
        assertTrue(js, js.contains("\"cb1\"") && js.contains("{\\\"code\\\":0}"));
    }

    /**
     * Starts the server the query screen needs and checks that PayInit already holds the
     * application, as the app's start set it, before opening the screen with orderNo and money
     * extras.
     */
    private AllinpayQueryActivity openQuery(String orderNo, String money) throws Exception {
        server.start();
        assertSame(RuntimeEnvironment.getApplication(), PayInit.getContext());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllinpayQueryActivity.class)
                .putExtra("orderNo", orderNo).putExtra("money", money);
        return Robolectric.buildActivity(AllinpayQueryActivity.class, intent).setup().get();
    }

    /**
     * Reads a TextView's text as a String.
     */
    private static String text(AllinpayQueryActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void allinpayQueryOpensWithOrderAmountWithoutSignAndToday() throws Exception {
        AllinpayQueryActivity activity = openQuery("TH20261215001", "¥120.00");

        assertEquals("TH20261215001", text(activity, R.id.et_orderNo));
        // "¥120.00" is shown as "120.00": the currency sign is dropped and the digits are kept.
        assertEquals("120.00", text(activity, R.id.et_money));
        // The time field starts at today's date as WLDateUtil formats it.
        assertEquals(WLDateUtil.getToadayDate(), text(activity, R.id.et_time));
        assertEquals("通联交易结果查询", text(activity, R.id.tv_title));
    }

    @Test
    public void allinpayQueryRefusesAShopWithoutMposAndABadDate() throws Exception {
        AllinpayQueryActivity activity = openQuery("TH1", "10");
        // ShopID is static, so it is saved here and restored in finally even when an assertion
        // fails.
        String shop = Constant.ShopID;
        try {
            // The shop is checked first: with this ShopID the click only shows the toast below.
            Constant.ShopID = "7597";
            activity.findViewById(R.id.tv_query).performClick();
            assertEquals("该账号没有绑定MPOS，不能使用此功能", ShadowToast.getTextOfLatestToast());

            // With a shop that passes, a year-month value with no day fails the date check.
            Constant.ShopID = "100";
            ((TextView) activity.findViewById(R.id.et_time)).setText("2026-01");
            activity.findViewById(R.id.tv_query).performClick();
            assertEquals("你输入的日期格式不对", ShadowToast.getTextOfLatestToast());
        } finally {
            Constant.ShopID = shop;
        }
    }
}
