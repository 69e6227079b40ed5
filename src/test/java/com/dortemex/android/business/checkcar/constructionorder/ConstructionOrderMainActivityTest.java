package com.dortemex.android.business.checkcar.constructionorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortemex.android.business.checkcar.CheckCarServer;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.web.main.h5.ConstructionOrderH5Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** C14: a reception's construction order: its items, technicians and the way into an item. */
@RunWith(RobolectricTestRunner.class)
public class ConstructionOrderMainActivityTest {

    private final CheckCarServer server = new CheckCarServer();

    @Before
    public void setUp() throws Exception {
        server.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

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

        assertEquals("12", server.request(R.string.construction_check_item).getRequestUrl().queryParameter("receiveId"));
        assertEquals("已派技师：张三,李四", ((TextView) activity.findViewById(R.id.tv_techs)).getText().toString());
        assertEquals("沪A12345", ((TextView) activity.findViewById(R.id.tv_carplate)).getText().toString());
        assertTrue(activity.findViewById(R.id.qrb_submit).isEnabled());
        // the manual abnormal item is always the last cell
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.rv_append)).getAdapter().getItemCount());

        RecyclerView projects = activity.findViewById(R.id.rv_project);
        projects.measure(0, 0);
        projects.layout(0, 0, 1000, 1000);
        projects.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConstructionOrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("12", next.getStringExtra("recId"));
        assertEquals(7, next.getIntExtra("checkItemId", 0));
        assertEquals("保存", next.getStringExtra("save_name"));

        // signing opens the H5 report with its sign button, through the app's IMainDispatch
        activity.findViewById(R.id.qrb_submit).performClick();
        ShadowActivity.IntentForResult sign = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ConstructionOrderH5Activity.class.getName(), sign.intent.getComponent().getClassName());
        assertEquals(10001, sign.requestCode);
        assertTrue(sign.intent.getBooleanExtra("needSign", false));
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
        ConstructionOrderMainActivity activity = open("[{\"displayId\":7,\"checked\":true},{\"displayId\":8,\"checked\":false}]", "[]");
        assertFalse(activity.findViewById(R.id.qrb_submit).isEnabled());
    }

    @Test
    public void withoutItemsOneAbnormalItemIsNeededToSign() throws Exception {
        assertFalse(open("[]", "[]").findViewById(R.id.qrb_submit).isEnabled());
        assertTrue(open("[]", "[{\"id\":3,\"checkTitle\":\"刹车片磨损\"}]").findViewById(R.id.qrb_submit).isEnabled());
    }
}
