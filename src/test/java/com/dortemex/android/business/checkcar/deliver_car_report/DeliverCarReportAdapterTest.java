/*
 * Binds delivery report rows by hand on a bare Robolectric activity to check how a check's done
 * status, sign status and sign URL decide which views show. The check helper builds a model with a
 * fixed name and either one item or none. The bind helper creates a holder for the row's own view
 * type and binds it, as a RecyclerView would. Three rows cover a done but unsigned check, an
 * undone check and a signed check with a URL.
 */
package com.dortemex.android.business.checkcar.deliver_car_report;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.deliver_car_report.adapter.DeliverCarReportAdapter;
import com.dortemex.android.business.checkcar.deliver_car_report.model.DeliverCarReportCheckItemModel;
import com.dortemex.android.business.checkcar.deliver_car_report.model.DeliverCarReportListModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * Delivery report: each check row shows whether it is done, whether the customer still has
 * to sign and the sign status text.
 */
@RunWith(RobolectricTestRunner.class)
public class DeliverCarReportAdapterTest {

    /**
     * checkStatus, signStatus and signUrl go straight into the model. withItems adds the single
     * item or leaves an empty mutable list.
     */
    private static DeliverCarReportListModel check(int checkStatus, int signStatus, String signUrl, boolean withItems) {
        DeliverCarReportListModel model = new DeliverCarReportListModel();
        model.setCheckName("预检");
        model.setCheckStatus(checkStatus);
        model.setSignStatus(signStatus);
        model.setUserSignUrl(signUrl);
        DeliverCarReportCheckItemModel item = new DeliverCarReportCheckItemModel();
        item.setItemName("外观");
        item.setItemValue("正常");
        model.setItemList(withItems ? new ArrayList<>(Collections.singletonList(item)) : new ArrayList<>());
        return model;
    }

    /**
     * Each call makes a new holder in the same unattached parent, so the views of one row never
     * carry into the next.
     */
    private static View bind(DeliverCarReportAdapter adapter, FrameLayout parent, int position) {
        BaseViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void rowsShowDoneStateAndSignStatus() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        DeliverCarReportAdapter adapter = new DeliverCarReportAdapter();
        // The rows are: 0, done (1) with sign status 1, no URL and one item; 1, not done (0) with
        // sign status 3 and no items; 2, done with sign status 2, a sign URL and one item.
        adapter.setNewData(Arrays.asList(
                check(1, 1, null, true),
                check(0, 3, null, false),
                check(1, 2, "https://img.example/sign.png", true)));

        View unsigned = bind(adapter, parent, 0);
        assertEquals("预检", ((TextView) unsigned.findViewById(R.id.tv_check_name)).getText().toString());
        // For the done check the undo label is hidden and the detail is shown. With sign status 1
        // and no URL, the sign text asks for confirmation and the sign image stays hidden.
        assertEquals(View.GONE, unsigned.findViewById(R.id.tv_check_undo).getVisibility());
        assertEquals(View.VISIBLE, unsigned.findViewById(R.id.tv_check_detail).getVisibility());
        assertEquals(View.VISIBLE, unsigned.findViewById(R.id.tv_check_cus_sign).getVisibility());
        assertEquals("待签字确认", ((TextView) unsigned.findViewById(R.id.tv_check_cus_sign)).getText().toString());
        assertEquals(View.GONE, unsigned.findViewById(R.id.iv_check_sign).getVisibility());

        View notDone = bind(adapter, parent, 1);
        assertEquals(View.VISIBLE, notDone.findViewById(R.id.tv_check_undo).getVisibility());
        assertEquals(View.GONE, notDone.findViewById(R.id.tv_check_detail).getVisibility());
        // For the undone check the whole customer-sign block is gone, even though its sign status
        // is set.
        assertEquals(View.GONE, notDone.findViewById(R.id.ll_cus_sign).getVisibility());

        View signed = bind(adapter, parent, 2);
        // Sign status 2 with a URL shows the sign image in place of the sign text.
        assertEquals(View.VISIBLE, signed.findViewById(R.id.iv_check_sign).getVisibility());
        assertEquals(View.GONE, signed.findViewById(R.id.tv_check_cus_sign).getVisibility());
    }
}
