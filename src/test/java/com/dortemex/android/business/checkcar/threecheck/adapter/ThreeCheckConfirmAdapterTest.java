/*
 * Binds ThreeCheckConfirmAdapter by hand, outside any RecyclerView. It builds two confirm ways,
 * creates a holder under a plain FrameLayout, binds position 1 and checks the label and left icon
 * of the holder's THButton. A click on that button must reach the adapter's item-click listener
 * with the bound position.
 */
package com.dortemex.android.business.checkcar.threecheck.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;


import com.chad.library.adapter.base.BaseViewHolder;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.threecheck.model.CarCheckConfirmWayModel;
import com.dortemex.android.lib.uikit.button.THButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Customer confirmation: each confirm way is a button labelled by the server, with the icon of its code,
 * and tapping it reports that way's position.
 */
@RunWith(RobolectricTestRunner.class)
public class ThreeCheckConfirmAdapterTest {

    @Test
    public void confirmWayButtonShowsLabelAndIconAndReportsItsPosition() {
        // A bare activity provides a themed context for inflating the item layout.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<CarCheckConfirmWayModel> ways = new ArrayList<>();
        for (String code : new String[]{"SignOnSite", "SendSmsConfirm"}) {
            CarCheckConfirmWayModel way = new CarCheckConfirmWayModel();
            way.setConfirmWayCode(code);
            // The label is "name-" plus the code, so the label checked below shows which way was
            // bound.
            way.setConfirmWayName("name-" + code);
            ways.add(way);
        }
        ThreeCheckConfirmAdapter adapter = new ThreeCheckConfirmAdapter();
        adapter.setNewData(ways);
        // A one-element array lets the lambda record the position; -1 means no click arrived.
        int[] clicked = {-1};
        adapter.setOnItemClickListener((a, v, position) -> clicked[0] = position);

        FrameLayout parent = new FrameLayout(activity);
        BaseViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        // Binding position 1 rather than 0 shows that the label and icon come from the second way,
        // SendSmsConfirm.
        adapter.onBindViewHolder(holder, 1);
        THButton button = holder.getView(R.id.btn_ccipt_push_type_bt);

        assertEquals("name-SendSmsConfirm", ((TextView) button.findViewById(R.id.tv_utlb_text)).getText().toString());
        // The icon is text, a glyph from the business_check_car_font_letter string, picked by the
        // way's code.
        assertEquals(activity.getString(R.string.business_check_car_font_letter),
                ((TextView) button.findViewById(R.id.tv_utlb_icon_left)).getText().toString());
        // Clicking the button itself, not the holder's root view, must still report position 1.
        button.performClick();
        assertEquals(1, clicked[0]);
    }
}
