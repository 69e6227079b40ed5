/*
 * Opens the helper's dialogs on a FragmentActivity and finds them by their fragment tags,
 * "showTHDialog" and "showTHMultiDialog", after running the main looper. The tests check three
 * things. An empty title hides the title and enlarges the message. A null negative listener still
 * closes the dialog. The multi-button dialog supplies its own title, colours the first button
 * apart, and hands the tapped model to the listener.
 */
package com.dortemex.android.platform.dialog;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dortemex.android.lib.dialog.base.BaseDialog;
import com.dortemex.android.platform.dialog.model.MultiCheckButtonModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The common dialogs other parts open through THDialogHelper. */
@RunWith(RobolectricTestRunner.class)
public class THDialogHelperTest {
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    private final List<String> clicks = new ArrayList<>();

    private View shown(String tag) {
        // Runs the main looper so that pending fragment transactions and dismissals take effect
        // before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        // Null both when no fragment has the tag and when its dialog is gone, which is how a
        // closed dialog is detected.
        return dialog == null || dialog.getDialog() == null ? null : dialog.requireView();
    }

    @Test
    public void aTwoButtonDialogWithoutTitleShowsANumberLarge() {
        THDialogHelper.showTHDialog(activity, "", "13800138000", false,
                "呼叫", dialog -> { clicks.add("call"); dialog.dismissAllowingStateLoss(); }, "取消", null);
        View view = shown("showTHDialog");

        assertEquals(View.GONE, view.findViewById(R.id.tvTitle).getVisibility());
        TextView msg = view.findViewById(R.id.tvMsg);
        // getTextSize is in pixels, and dividing by scaledDensity gives sp: for example, 27 px at
        // a scaledDensity of 1.5 gives the expected 18.
        assertEquals(18f, msg.getTextSize() / activity.getResources().getDisplayMetrics().scaledDensity, 0.01);
        assertEquals("取消", ((TextView) view.findViewById(R.id.btNeg)).getText().toString());

        // The positive listener dismisses its own dialog, so the lookup afterwards finds nothing.
        view.findViewById(R.id.btPos).performClick();
        assertEquals("[call]", clicks.toString());
        assertNull(shown("showTHDialog"));
    }

    @Test
    public void aNegativeButtonWithoutListenerJustCloses() {
        // showDialog registers under the same tag as showTHDialog.
        THDialogHelper.showDialog(activity, "提示", "确认删除？", "确定", dialog -> clicks.add("ok"), "取消", null);
        View view = shown("showTHDialog");
        assertEquals("提示", ((TextView) view.findViewById(R.id.tvTitle)).getText().toString());
        view.findViewById(R.id.btNeg).performClick();
        assertNull(shown("showTHDialog"));
        assertEquals(0, clicks.size());
    }

    @Test
    public void theMultiButtonDialogHighlightsTheFirstChoiceAndReportsTheTappedOne() {
        List<MultiCheckButtonModel> buttons = Arrays.asList(
                new MultiCheckButtonModel("back_receive", "好的，返回到店记录页", false),
                new MultiCheckButtonModel("cancel", "取消", false));
        // The title is null, yet the dialog shows the text asserted below.
        THDialogHelper.showMultiCheckDialog(activity, null, "客户不签字不影响三检和施工的完成", buttons, false,
                new THMultiCheckButtonDialog.ButtonClickListener() {
                    @Override
                    public <T extends MultiCheckButtonModel> void onSelect(BaseDialog dialog, T item) {
                        clicks.add(item.getButtonCode());
                        dialog.dismiss();
                    }
                });
        View view = shown("showTHMultiDialog");
        assertEquals("提示", ((TextView) view.findViewById(R.id.tv_dialog_title)).getText().toString());

        RecyclerView list = view.findViewById(R.id.rv_buttons);
        // Measuring and laying out the list is needed to create its child views; without it
        // getChildAt returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        TextView first = list.getChildAt(0).findViewById(R.id.btn);
        TextView second = list.getChildAt(1).findViewById(R.id.btn);
        // Both models are passed false, so the highlight follows position, not the flag.
        assertEquals(ContextCompat.getColor(activity, R.color.platform_dialog_th_lanhu_head_colors), first.getCurrentTextColor());
        assertEquals(ContextCompat.getColor(activity, R.color.platform_dialog_th_color_gray_33), second.getCurrentTextColor());

        second.performClick();
        assertEquals("[cancel]", clicks.toString());
    }
}
