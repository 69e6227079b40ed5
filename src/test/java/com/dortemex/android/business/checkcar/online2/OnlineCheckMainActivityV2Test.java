/*
 * Opens the v2 online check main screen for reception R1, with OnlineCheckTestHost answering the
 * create, query-items and add-item endpoints. The screen posts the create request with recId and
 * uses the returned check id C100 in its details query. It then fills the car header and the lists
 * of customer descriptions, required, recommended and other items. Clicking a recommended item
 * posts an add request, and the picked count in the recommended title goes up.
 */
package com.dortemex.android.business.checkcar.online2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortemex.android.business.checkcar.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Online check v2: opening the check of a reception creates it, lists its customer
 * descriptions, required, recommended and other items with the car, and a recommended item is
 * picked into the check.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineCheckMainActivityV2Test {

    /**
     * One customer description, one required item, two recommended items of which only 12 starts
     * checked, and an other section with one item and one package.
     */
    private static final String DETAIL = "{\"canRefuse\":true,"
            + "\"userAndCarInfo\":{\"carPlate\":\"沪A12345\",\"vehicle\":\"大众 朗逸\",\"salesName\":\"1.5L 自动\",\"totalMileage\":\"32000\"},"
            + "\"customerDescriptionItemList\":[{\"id\":5,\"description\":\"刹车异响\",\"checkItemList\":[],\"checkPackageList\":[]}],"
            + "\"forceCheckItemList\":[{\"name\":\"灯光\",\"recommendTip\":\"每次必检\"}],"
            + "\"recommendCheckItemList\":[{\"id\":11,\"type\":2,\"sv\":\"s11\",\"name\":\"刹车片\",\"recommendTip\":\"里程到期\",\"checked\":false},"
            + "{\"id\":12,\"type\":2,\"sv\":\"s12\",\"name\":\"轮胎\",\"recommendTip\":\"磨损\",\"checked\":true}],"
            + "\"otherItem\":{\"checkItemList\":[{\"id\":31,\"type\":9,\"name\":\"雨刮\"}],"
            + "\"checkPackageList\":[{\"id\":41,\"type\":3,\"name\":\"保养包\",\"checkItemList\":[\"机油\",\"滤芯\"]}]}}";

    private final OnlineCheckTestHost host = new OnlineCheckTestHost();
    private String create;
    private String items;
    private String add;

    @Before
    public void setUp() throws Exception {
        host.start();
        create = OnlineCheckTestHost.path(u -> u.getCreateOnlineCheckPathUrl());
        items = OnlineCheckTestHost.path(u -> u.getQueryItems());
        add = OnlineCheckTestHost.path(u -> u.getAddCheckItem());
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void aReceptionsCheckIsCreatedListedAndARecommendedItemPicked() throws Exception {
        // The create answer is the bare JSON string C100, which becomes the check id.
        host.answer(create, "\"C100\"");
        host.answer(items, DETAIL);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnlineCheckMainActivityV2.class);
        intent.putExtra("recId", "R1");
        OnlineCheckMainActivityV2 activity = Robolectric.buildActivity(OnlineCheckMainActivityV2.class, intent).setup().get();

        String created = host.awaitRequest(create).getBody().readUtf8();
        assertTrue(created, created.contains("\"recId\":\"R1\""));
        // The details query carries that id as onlineCheckId, so it can only follow the create
        // answer.
        assertEquals("C100", host.awaitRequest(items).getRequestUrl().queryParameter("onlineCheckId"));
        TextView plate = activity.findViewById(R.id.tv_car_plate);
        // Data is bound asynchronously, so the plate text is used as the signal that the details
        // have arrived.
        OnlineCheckTestHost.await(() -> "沪A12345".equals(plate.getText().toString()));
        assertEquals("沪A12345", plate.getText().toString());
        // The raw mileage 32000 is shown inside a label and a unit.
        assertEquals("行驶里程：32000公里", ((TextView) activity.findViewById(R.id.tv_total_millage)).getText().toString());
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.rv_custom_description)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.rv_certain_check_item)).getAdapter().getItemCount());
        // Two rows here: one loose item and one package; the package's two item names do not add
        // rows.
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.rv_other_check_item)).getAdapter().getItemCount());
        RecyclerView recommended = activity.findViewById(R.id.rv_recommend_check_item);
        assertEquals(2, recommended.getAdapter().getItemCount());
        TextView recommendedTitle = activity.findViewById(R.id.tv_recommend_check_item_title);
        // The title is formatted with the picked and total counts as strings: 1 of 2, because only
        // item 12 starts checked.
        assertEquals(activity.getString(R.string.business_check_car_online_check_recommend_check_item_title, "1", "2"),
                recommendedTitle.getText().toString());

        host.answer(add, "true");
        // Row 0 is item 11, the unchecked one.
        OnlineCheckTestHost.row(recommended, 0).performClick();
        OnlineCheckTestHost.await(() -> !host.bodies(add).isEmpty());
        String picked = host.bodies(add).get(0);
        // Item 11's type 2 is sent as targetType, alongside the string id, optType 1 and the check
        // id.
        assertTrue(picked, picked.contains("\"itemId\":\"11\"") && picked.contains("\"optType\":\"1\"")
                && picked.contains("\"checkId\":\"C100\"") && picked.contains("\"targetType\":\"2\""));
        // Once the add succeeds the title becomes 2 of 2, so the test waits for that text.
        OnlineCheckTestHost.await(() -> recommendedTitle.getText().toString()
                .equals(activity.getString(R.string.business_check_car_online_check_recommend_check_item_title, "2", "2")));
        assertEquals(activity.getString(R.string.business_check_car_online_check_recommend_check_item_title, "2", "2"),
                recommendedTitle.getText().toString());
    }
}
