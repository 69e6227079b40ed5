package com.dortemex.android.platform.tool.adapter;

import android.app.Activity;

import com.dortemex.android.platform.tool.model.CommonMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

/** The editable media grid keeps one take-photo cell after its last item. */
@RunWith(RobolectricTestRunner.class)
public class CommonMediaListAdapterTest {

    @Test
    public void deletingAPhotoKeepsASingleTakePhotoCell() {
        ArrayList<CommonMedia> pics = new ArrayList<>();
        pics.add(new CommonMedia());
        pics.get(0).setUrl("http://127.0.0.1:9/a.jpg");
        CommonMediaListAdapter adapter = new CommonMediaListAdapter(
                Robolectric.buildActivity(Activity.class).setup().get(), pics, 100, -1, true, true, list -> { });
        adapter.deleteImg(0);
        assertEquals(1, adapter.getData().size());
    }
}
