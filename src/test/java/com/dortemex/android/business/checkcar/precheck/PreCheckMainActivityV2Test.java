package com.dortemex.android.business.checkcar.precheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.dortemex.android.business.checkcar.PreCheckTestHost;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.config.CheckCarInit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import okhttp3.HttpUrl;

/** C02 (pre-check v2): the order's steps and buttons load; an open step starts its page, a closed one only explains why. */
@RunWith(RobolectricTestRunner.class)
public class PreCheckMainActivityV2Test {

    @Rule
    public final PreCheckTestHost host = new PreCheckTestHost();

    @Test
    public void anOpenStepStartsItsPageAndAClosedOneDoesNot() throws Exception {
        String mainPath = HttpUrl.get(CheckCarInit.getInstance().getUrlManager().getMainDataPathUrl()).encodedPath();
        host.answer(Collections.singletonMap(mainPath, "{\"checkId\":\"PC2\",\"userAndCarInfo\":{\"carPlate\":\"沪A1\",\"vehicle\":\"朗逸\"},"
                + "\"buttons\":[{\"code\":1,\"buttonName\":\"提交\",\"showOrNot\":true,\"canClick\":false}],"
                + "\"checkSteps\":[{\"stepId\":\"7\",\"type\":\"checkList\",\"canClick\":true},{\"stepId\":\"8\",\"type\":\"combineCheck\",\"canClick\":false,\"tips\":\"请先完成上一步\"}]}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreCheckMainActivityV2.class).putExtra("receiveId", "66");
        PreCheckMainActivityV2 activity = Robolectric.buildActivity(PreCheckMainActivityV2.class, intent).setup().get();
        RecyclerView steps = activity.findViewById(R.id.rv_item);
        PreCheckTestHost.await(() -> steps.getAdapter().getItemCount() == 2);
        steps.measure(0, 0);
        steps.layout(0, 0, 1080, 1920);

        assertEquals("66", JSON.parseObject(host.asked.get(0).getBody().readUtf8()).getString("recId"));
        assertEquals("沪A1", ((TextView) activity.findViewById(R.id.tv_car_owner_plate)).getText().toString());
        Button submit = activity.findViewById(R.id.btn_submit);
        assertEquals("提交", submit.getText().toString());
        assertEquals(false, submit.isEnabled());

        steps.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        steps.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreCheckItemActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("PC2", started.getStringExtra("checkId"));
        assertEquals("7", started.getStringExtra("stepId"));
    }
}
