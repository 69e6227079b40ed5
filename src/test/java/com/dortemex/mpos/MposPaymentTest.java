package com.dortemex.mpos;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.dortemex.mpos.app.PayInit;
import com.dortemex.mpos.bridge.H5CallHelper;
import com.dortemex.mpos.bridge.WLWebView;
import com.dortemex.mpos.charge.pos.mpos.allinpay.AllinpayQueryActivity;
import com.dortemex.mpos.charge.pos.utils.Constant;
import com.dortemex.mpos.charge.pos.utils.WLDateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * M01: the cashier page's JS bridge hands the page's calls to the payment list and its answers
 * back. M02: the Allinpay query screen takes the order number and amount it is opened with.
 */
@RunWith(RobolectricTestRunner.class)
public class MposPaymentTest {

    @Test
    public void cashierBridgeDecodesThePageCallAndAnswersThroughTheCallback() {
        Application app = RuntimeEnvironment.getApplication();
        WLWebView webView = new WLWebView(app);
        List<String> calls = new ArrayList<>();
        H5CallHelper.getInstance().initEventsBox()
                .addEvent(new H5CallHelper.Event(H5CallHelper.TuhuPay.THP_PAY, (name, json, fn) -> {
                    calls.add(name + " " + json);
                    H5CallHelper.Result result = new H5CallHelper.Result();
                    result.statusCode = H5CallHelper.STATUSCODE.SUCCESS;
                    result.retData = "{\"code\":0}";
                    return result;
                }))
                .startBatchRegister(webView);

        webView.callHandler("thp_pay", "%7B%22payWay%22%3A%22WX%22%7D", "cb1");
        shadowOf(app.getMainLooper()).idle();

        assertEquals(List.of("thp_pay {\"payWay\":\"WX\"}"), calls);
        String js = shadowOf(webView).getLastLoadedUrl();
        assertTrue(js, js.contains("\"cb1\"") && js.contains("{\\\"code\\\":0}"));
    }

    private AllinpayQueryActivity openQuery(String orderNo, String money) {
        new PayInit.Builder().setContext(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllinpayQueryActivity.class)
                .putExtra("orderNo", orderNo).putExtra("money", money);
        return Robolectric.buildActivity(AllinpayQueryActivity.class, intent).setup().get();
    }

    private static String text(AllinpayQueryActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void allinpayQueryOpensWithOrderAmountWithoutSignAndToday() {
        AllinpayQueryActivity activity = openQuery("TH20261215001", "¥120.00");

        assertEquals("TH20261215001", text(activity, R.id.et_orderNo));
        assertEquals("120.00", text(activity, R.id.et_money));
        assertEquals(WLDateUtil.getToadayDate(), text(activity, R.id.et_time));
        assertEquals("通联交易结果查询", text(activity, R.id.tv_title));
    }

    @Test
    public void allinpayQueryRefusesAShopWithoutMposAndABadDate() {
        AllinpayQueryActivity activity = openQuery("TH1", "10");
        String shop = Constant.ShopID;
        try {
            Constant.ShopID = "7597";
            activity.findViewById(R.id.tv_query).performClick();
            assertEquals("该账号没有绑定MPOS，不能使用此功能", ShadowToast.getTextOfLatestToast());

            Constant.ShopID = "100";
            ((TextView) activity.findViewById(R.id.et_time)).setText("2026-01");
            activity.findViewById(R.id.tv_query).performClick();
            assertEquals("你输入的日期格式不对", ShadowToast.getTextOfLatestToast());
        } finally {
            Constant.ShopID = shop;
        }
    }
}
