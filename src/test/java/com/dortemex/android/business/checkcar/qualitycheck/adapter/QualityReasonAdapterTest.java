/*
 * Checks that QualityReasonAdapter shows as checked the reason whose integer code matches the code
 * string given to its constructor. The test builds two reasons with codes 1 and 99 and lays the
 * list out in an activity so both rows bind. It then reads which radio drawable each row's icon
 * was created from.
 */
package com.dortemex.android.business.checkcar.qualitycheck.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.qualitycheck.model.NotReworkReason;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Quality check: the not-rework reason saved on an item (its code) is the one shown checked.
 */
@RunWith(RobolectricTestRunner.class)
public class QualityReasonAdapterTest {

    @Test
    public void savedReasonCodeIsTheCheckedRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<NotReworkReason> reasons = new ArrayList<>();
        for (int code : new int[]{1, 99}) {
            NotReworkReason r = new NotReworkReason();
            r.setCode(code);
            r.setName("reason " + code);
            reasons.add(r);
        }
        // The saved code is passed as the text 99 and has to match the integer code 99, not a row
        // position.
        QualityReasonAdapter adapter = new QualityReasonAdapter("99");
        adapter.setNewData(reasons);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Exact 1080 by 1920 measure specs give the list room to bind both rows; unmeasured, the
        // holder lookup below returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        int[] icons = new int[2];
        for (int i = 0; i < 2; i++) {
            BaseViewHolder holder = (BaseViewHolder) list.findViewHolderForAdapterPosition(i);
            ImageView icon = holder.getView(R.id.iv_icon);
            // getCreatedFromResId shows which drawable resource the icon was set from, since the
            // drawables themselves are not compared.
            icons[i] = shadowOf(icon.getDrawable()).getCreatedFromResId();
        }
        // Row 0 holds code 1 and is unchecked; row 1 holds code 99 and is checked.
        assertEquals(R.drawable.business_base_icon_radio_unchecked, icons[0]);
        assertEquals(R.drawable.business_base_icon_radio_checked, icons[1]);
    }
}
