package com.dortemex.android.platform.tool.adapter;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortemex.android.platform.tool.R;

import com.dortemex.android.platform.tool.model.CommonMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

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

    @Test
    public void deletingTheFirstOfAFullSetOfPhotosShowsTheTakePhotoCellLast() {
        ArrayList<CommonMedia> pics = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            pics.add(new CommonMedia());
            pics.get(i).setUrl("http://127.0.0.1:9/" + i + ".jpg");
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        CommonMediaListAdapter adapter = new CommonMediaListAdapter(activity, pics, 100, 3, true, true, l -> { });
        list.setAdapter(adapter);
        activity.setContentView(list);
        idleMainLooper();
        adapter.deleteImg(0);
        idleMainLooper();
        View last = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals(View.VISIBLE, last.findViewById(R.id.ll_take_photo_inner).getVisibility());
    }
}
