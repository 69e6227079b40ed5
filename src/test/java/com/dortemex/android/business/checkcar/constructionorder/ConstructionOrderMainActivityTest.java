/*
 * Runs the construction-order main page and its sign flow against the CheckCarServer rule, which
 * serves canned JSON per path and records what the page sent. The open helper answers the
 * check-item request with a fixed order whose item lists come from the caller, starts the page for
 * reception 12 and waits for the technician line, so every test begins on a loaded page. The tests
 * follow the chain from main page to H5 report to signature board. They also check when the submit
 * button is enabled, which feature and guide requests go out at start, and how the board uploads
 * and then submits a signature.
 */
package com.dortemex.android.business.checkcar.constructionorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dortemex.android.business.base.toolkit.feedview.FeedBackFloatView;
import com.dortemex.android.business.checkcar.CheckCarServer;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.web.main.h5.ConstructionOrderH5Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.concurrent.TimeUnit;

/** A reception's construction order: its items, technicians and the way into an item. */
@RunWith(RobolectricTestRunner.class)
public class ConstructionOrderMainActivityTest {

    @Rule
    public final CheckCarServer server = new CheckCarServer();

    /**
     * checkItems and errorItems are raw JSON arrays spliced into the answer, so callers pass "[]"
     * for an empty list. The wait ends once the technician line starts with its label, and the
     * test takes that as the answer having been bound.
     */
    private ConstructionOrderMainActivity open(String checkItems, String errorItems) throws Exception {
        server.answer(R.string.construction_check_item, "{\"workProcessId\":\"W1\",\"dispatchTime\":\"10:00\",\"techList\":[\"张三\",\"李四\"],"
                + "\"userTel\":\"13812345678\",\"carInfo\":{\"carPlate\":\"沪A12345\",\"brand\":\"大众 - 朗逸\",\"totalMileage\":\"12000\"},"
                + "\"checkItemList\":" + checkItems + ",\"errorItemList\":" + errorItems + "}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConstructionOrderMainActivity.class)
                .putExtra("recId", "12").putExtra("reportUrl", "http://report/12");
        ConstructionOrderMainActivity activity = Robolectric.buildActivity(ConstructionOrderMainActivity.class, intent).setup().get();
        CheckCarServer.await(() -> ((TextView) activity.findViewById(R.id.tv_techs)).getText().toString().startsWith("已派技师"));
        return activity;
    }

    @Test
    public void theOrderShowsItsItemsAndOpensAnItemWithTheReception() throws Exception {
        ConstructionOrderMainActivity activity = open("[{\"displayId\":7,\"displayName\":\"更换机油\",\"checked\":true}]", "[]");

        // The reception id from the recId extra goes out as the receiveId query parameter.
        assertEquals("12", server.request(R.string.construction_check_item).getRequestUrl().queryParameter("receiveId"));
        assertEquals("已派技师：张三,李四", ((TextView) activity.findViewById(R.id.tv_techs)).getText().toString());
        assertEquals("沪A12345", ((TextView) activity.findViewById(R.id.tv_carplate)).getText().toString());
        // With one checked item and no error items, the submit button is enabled.
        assertTrue(activity.findViewById(R.id.qrb_submit).isEnabled());
        // the manual abnormal item is always the last cell
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.rv_append)).getAdapter().getItemCount());

        RecyclerView projects = activity.findViewById(R.id.rv_project);
        // The list has to be measured and laid out before findViewHolderForAdapterPosition can
        // return the row to click.
        projects.measure(0, 0);
        projects.layout(0, 0, 1000, 1000);
        projects.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConstructionOrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("12", next.getStringExtra("recId"));
        // The item's displayId 7 is passed on as checkItemId, together with the page's recId.
        assertEquals(7, next.getIntExtra("checkItemId", 0));
        assertEquals("保存", next.getStringExtra("save_name"));

        // signing opens the H5 report with its sign button, through the app's IMainDispatch
        activity.findViewById(R.id.qrb_submit).performClick();
        // The report is started for a result with request code 10001. The signature start further
        // down uses the same code.
        ShadowActivity.IntentForResult sign = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ConstructionOrderH5Activity.class.getName(), sign.intent.getComponent().getClassName());
        assertEquals(10001, sign.requestCode);
        assertTrue(sign.intent.getBooleanExtra("needSign", false));
        // workProcessId W1 comes from the loaded order, not from the intent, and it has to travel
        // through the report to the signature page.
        assertEquals("W1", sign.intent.getStringExtra("workProcessId"));

        // the report's sign button opens the technician's signature for the order
        ConstructionOrderH5Activity report = Robolectric.buildActivity(ConstructionOrderH5Activity.class, sign.intent).setup().get();
        report.findViewById(com.dortemex.android.business.web.main.h5.R.id.bt_bottom).performClick();
        ShadowActivity.IntentForResult signature = shadowOf(report).getNextStartedActivityForResult();
        assertEquals(ConstructionSignActivity.class.getName(), signature.intent.getComponent().getClassName());
        assertEquals(10001, signature.requestCode);
        assertEquals("W1", signature.intent.getStringExtra("workProcessId"));
    }

    @Test
    public void theOrderCannotBeSignedWhileAnItemIsUnchecked() throws Exception {
        // Item 8 is unchecked, so signing stays disabled even though item 7 is checked.
        ConstructionOrderMainActivity activity = open("[{\"displayId\":7,\"checked\":true},{\"displayId\":8,\"checked\":false}]", "[]");
        assertFalse(activity.findViewById(R.id.qrb_submit).isEnabled());
    }

    @Test
    public void withoutItemsOneAbnormalItemIsNeededToSign() throws Exception {
        // With no check items, the error list decides instead: no error item leaves submit
        // disabled, and one error item enables it. Each call to open starts a new page.
        assertFalse(open("[]", "[]").findViewById(R.id.qrb_submit).isEnabled());
        assertTrue(open("[]", "[{\"id\":3,\"checkTitle\":\"刹车片磨损\"}]").findViewById(R.id.qrb_submit).isEnabled());
    }

    @Test
    public void onceTheAppHasStartedThePageAsksForItsToolsAndGuide() throws Exception {
        // The feature answer is set before open, because the page sends that request while it
        // starts.
        server.answer(R.string.check_page_feature, "[{\"feature\":\"FEEDBACK\",\"featureName\":\"建议\",\"enable\":true}]");
        ConstructionOrderMainActivity activity = open("[]", "[]");

        // The page code sent is the activity's simple class name.
        assertEquals("ConstructionOrderMainActivity", server.request(R.string.check_page_feature).getRequestUrl().queryParameter("pageCode"));
        // The guide request sends a JSON body whose guideCodeList holds a single path.
        JSONObject guide = JSON.parseObject(server.request(R.string.has_guide).getBody().readUtf8());
        assertEquals("[\"/workProcess/main\"]", guide.getJSONArray("guideCodeList").toJSONString());
        // the page's feedback float comes up over it
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
        CheckCarServer.await(() -> windows.getViews().stream().anyMatch(v -> v instanceof FeedBackFloatView));
        assertTrue(windows.getViews().stream().anyMatch(v -> v instanceof FeedBackFloatView));
    }

    @Test
    public void aFreshSignBoardWantsASignatureThenUploadsAndSubmitsIt() throws Exception {
        // The upload authorization points the file upload at the mock server's own /oss/put path.
        // The url from the upload-result answer is the value that the signature submit must carry.
        server.answer("/shop-common/upload/getUploadAuthorization", "{\"uploadUrl\":\"" + server.server.url("/oss/put")
                + "\",\"params\":{\"key\":\"shop/1.jpg\"},\"fileKey\":\"shop/1.jpg\"}");
        server.answer("/oss/put", "{}");
        server.answer("/shop-common/upload/getReportUploadResult", "{\"defaultHost\":\"https://img.example\",\"path\":\"/shop/1.jpg\",\"url\":\"https://img.example/shop/1.jpg\"}");
        server.answer(R.string.construction_signature, "{\"existsErrorItem\":false}");
        // Media read permissions are granted and external storage is marked mounted before the
        // board starts, so both are in place when save runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES,
                android.Manifest.permission.READ_MEDIA_VIDEO);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the bundle the construction report's sign button hands on
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConstructionSignActivity.class)
                .putExtra("workProcessId", "W1").putExtra("receiveId", "12");
        ConstructionSignActivity board = Robolectric.buildActivity(ConstructionSignActivity.class, intent).setup().get();

        // Each save click comes after a pause of 1.1 seconds, measured first from the board's
        // start and then from the previous click.
        Thread.sleep(1100);
        board.findViewById(R.id.save).performClick();
        // With nothing drawn, save only shows a toast and leaves the board open.
        assertEquals("请签名", ShadowToast.getTextOfLatestToast());
        assertFalse(board.isFinishing());

        android.view.View pad = board.findViewById(R.id.pv_paintView_normal);
        // A down event at (1,1) and a move to (20,10) draw one stroke, which is enough for the
        // second save to go ahead.
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 20, 10, 0));
        Thread.sleep(1100);
        board.findViewById(R.id.save).performClick();

        // The submit body carries the uploaded url, the order's workProcessId and the receiveId
        // extra under the key recId.
        JSONObject signed = JSON.parseObject(server.request(R.string.construction_signature).getBody().readUtf8());
        assertEquals("https://img.example/shop/1.jpg", signed.getString("signatureUrl"));
        assertEquals("W1", signed.getString("workProcessId"));
        assertEquals("12", signed.getString("recId"));
        // The board finishes only after the submit has been answered, so the test waits before
        // reading the result code.
        CheckCarServer.await(board::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(board).getResultCode());
    }
}
