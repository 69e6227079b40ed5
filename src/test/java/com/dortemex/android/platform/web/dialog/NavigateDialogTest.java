/*
 * Checks NavigateDialog against an activity where only the package behind the gaode key is
 * installed. The dialog is shown through the fragment manager and the main looper is idled so the
 * dialog gets created. Its list is then measured and laid out by hand so rows exist, and the first
 * row is tapped. The callback given to setData must report that choice.
 */
package com.dortemex.android.platform.web.dialog;

import android.content.pm.PackageInfo;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dortemex.android.platform.web.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/**
 * The map chooser th_map_navigation shows for "all": installed map apps, then cancel.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigateDialogTest {

    @Test
    public void onlyInstalledMapsAreOfferedAndTheChoiceIsReported() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PackageInfo gaode = new PackageInfo();
        gaode.packageName = "com.autonavi.minimap";
        shadowOf(activity.getPackageManager()).installPackage(gaode);
        List<String> chosen = new ArrayList<>();
        NavigateDialog dialog = NavigateDialog.newInstance();
        dialog.setData(activity, true, (ok, type) -> chosen.add(ok + ":" + type));
        dialog.show("navigate", activity.getSupportFragmentManager());
        // show commits a fragment transaction; idling runs it so that getDialog() returns the
        // dialog.
        idleMainLooper();
        RecyclerView list = dialog.getDialog().findViewById(R.id.rv_view);
        // Measuring and laying out at 1080 by 1920 makes the RecyclerView bind its rows, so
        // getChildAt(0) exists.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        // Two items: the one installed map app and the cancel row.
        assertEquals(2, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        // The callback gets ok true and the tapped map's type key, joined here as ok:type.
        assertEquals("true:gaode", chosen.get(0));
    }
}
