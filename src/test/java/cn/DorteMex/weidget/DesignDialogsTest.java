package cn.DorteMex.weidget;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cn.DorteMex.designlibrary.R;
import cn.DorteMex.weidget.TuhuToastNew.THDesignToast;
import cn.DorteMex.weidget.picker.PickerColumnItemBean;
import cn.DorteMex.weidget.picker.THDesignPickerItemView;
import cn.DorteMex.weidget.picker.THDesignPickerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The kit's dialogs, sheets, picker, toast and snackbar as a screen shows them.
 */
@RunWith(RobolectricTestRunner.class)
public class DesignDialogsTest {

    private AppCompatActivity activity;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @Test
    public void alertDialogShowsItsTextsAndRunsThePrimaryButton() {
        THDesignAlertDialog dialog = new THDesignAlertDialog.Builder(activity)
                .setTitle("提示")
                .setContent("<b>确认提交?</b>", true)
                .setPrimaryButton("确定", d -> calls.add("primary"))
                .create();
        dialog.show();

        assertEquals("提示", text(dialog, R.id.tv_dialog_title));
        assertEquals("确认提交?", text(dialog, R.id.tv_dialog_content));
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_tertiary_action).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.icon_dialog_close).getVisibility());
        dialog.findViewById(R.id.btn_primary_action).performClick();
        assertEquals(Collections.singletonList("primary"), calls);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void templateDialogPutsDividersBetweenButtonsAndOnlyListenedButtonsClose() {
        THDesignDialog dialog = new THDesignDialog.Builder(activity)
                .setContent("内容")
                .addButton("稍后", null)
                .addButton("", d -> calls.add("dropped"))
                .addButton("好的", "#FF0000", true, d -> calls.add("ok"))
                .create();
        dialog.show();

        LinearLayout buttons = dialog.findViewById(R.id.ll_dialog_common_alert_btn);
        assertEquals(3, buttons.getChildCount());
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_dialog_common_alert_title).getVisibility());
        buttons.getChildAt(0).performClick();
        assertTrue(dialog.isShowing());
        TextView ok = (TextView) buttons.getChildAt(2);
        assertEquals(Color.RED, ok.getCurrentTextColor());
        ok.performClick();
        assertEquals(Collections.singletonList("ok"), calls);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void actionSheetColoursTheLastOptionsRedAndReportsTheIndex() {
        THDesignActionSheetDialog sheet = THDesignActionSheetDialog.createBuilder(activity)
                .setOptionsList("拍照", "相册", "删除")
                .setOptionsColorStyle(THDesignActionSheetDialog.STYLE_END_WITH_TWO_RED_OPTIONS)
                .setOnClickOptionsListener(new THDesignActionSheetDialog.ActionSheetClickListener() {
                    @Override
                    public void setOnClickCancelListener() {
                        calls.add("cancel");
                    }

                    @Override
                    public void setOnClickOtherOptionsListener(int which) {
                        calls.add("option" + which);
                    }
                })
                .create();
        sheet.show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        LinearLayout options = dialog.findViewById(R.id.select_listView);
        int red = ContextCompat.getColor(activity, R.color.ued_red6);

        assertEquals(ContextCompat.getColor(activity, R.color.ued_blackblue9), ((TextView) options.getChildAt(0)).getCurrentTextColor());
        assertEquals(red, ((TextView) options.getChildAt(2)).getCurrentTextColor());
        assertEquals(red, ((TextView) options.getChildAt(4)).getCurrentTextColor());
        assertEquals("取消", text(dialog, R.id.tv_cancel));
        options.getChildAt(4).performClick();
        assertEquals(Collections.singletonList("option2"), calls);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void pickerConfirmsOneValuePerColumn() throws Exception {
        List<List<String>> results = new ArrayList<>();
        THDesignPickerView.PickerListener listener = new THDesignPickerView.PickerListener() {
            @Override
            public void onConfirm(List<String> result) {
                results.add(result);
            }

            @Override
            public void onCancel() {
            }
        };
        new THDesignPickerView.Builder(activity)
                .setDataList(Arrays.asList("a", "b", "c"), null, Arrays.asList("x", "y"))
                .setInitIndexList(2, 1)
                .setListener(listener)
                .create()
                .show();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_picker_confirm).performClick();
        assertEquals(Arrays.asList("c", "y"), results.get(0));

        // cascade: picking B in the first column refills the second with B's children
        List<PickerColumnItemBean> tree = Arrays.asList(
                new PickerColumnItemBean("A", Arrays.asList(new PickerColumnItemBean("A1", null), new PickerColumnItemBean("A2", null))),
                new PickerColumnItemBean("B", Collections.singletonList(new PickerColumnItemBean("B1", null))));
        new THDesignPickerView.Builder(activity).setCascadeDataList(tree).setCascadeColumn(2).setListener(listener).create().show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        THDesignPickerItemView first = dialog.findViewById(R.id.picker_item_1);
        THDesignPickerItemView second = dialog.findViewById(R.id.picker_item_2);
        assertEquals(Arrays.asList("A1", "A2"), Arrays.asList(second.getDisplayedValues()));
        scrollWheelTo(first, 1);
        assertEquals(Collections.singletonList("B1"), Arrays.asList(second.getDisplayedValues()));
        dialog.findViewById(R.id.tv_picker_confirm).performClick();
        assertEquals(Arrays.asList("B", "B1"), results.get(1));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void toastAndSnackbarShowTheirTexts() {
        new THDesignToast.Builder().setContext(activity).setMessage("已保存").build();
        View toast = ShadowToast.getLatestToast().getView();
        assertEquals("已保存", ((TextView) toast.findViewById(R.id.toast_text)).getText().toString());
        assertEquals(View.GONE, toast.findViewById(R.id.toast_icon).getVisibility());

        THDesignSnackbar snackbar = THDesignSnackbar.Companion.build(activity)
                .setMainText("网络不佳")
                .setButtonText("重试")
                .setTHDesignSnackButtonClickListener(() -> calls.add("retry"))
                .show();
        View bar = snackbar.getView();
        assertEquals(activity.findViewById(android.R.id.content), bar.getParent());
        assertEquals("网络不佳", ((TextView) bar.findViewById(R.id.tv_snackbar_main_title)).getText().toString());
        assertEquals(View.GONE, bar.findViewById(R.id.icon_snackbar_tip).getVisibility());
        bar.findViewById(R.id.btn_snackbar_action).performClick();
        assertEquals(Collections.singletonList("retry"), calls);

        THDesignSnackbar.Companion.dismiss(activity);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(null, bar.getParent());
    }

    @Test
    public void dismissingTheSecondSnackbarRemovesItAndLeavesTheFirst() {
        View first = THDesignSnackbar.Companion.build(activity).setMainText("一").show().getView();
        THDesignSnackbar second = THDesignSnackbar.Companion.build(activity).setMainText("二").show();
        second.dismiss();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(null, second.getView().getParent());
        assertEquals(activity.findViewById(android.R.id.content), first.getParent());
    }

    @Test
    public void cascadePickerConfirmsATopItemWithoutChildren() throws Exception {
        List<List<String>> results = new ArrayList<>();
        List<PickerColumnItemBean> tree = Arrays.asList(
                new PickerColumnItemBean("A", Collections.singletonList(new PickerColumnItemBean("A1", null))),
                new PickerColumnItemBean("B", null));
        new THDesignPickerView.Builder(activity).setCascadeDataList(tree).setCascadeColumn(2)
                .setListener(new THDesignPickerView.PickerListener() {
                    @Override
                    public void onConfirm(List<String> result) {
                        results.add(result);
                    }

                    @Override
                    public void onCancel() {
                    }
                }).create().show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        scrollWheelTo(dialog.findViewById(R.id.picker_item_1), 1);
        dialog.findViewById(R.id.tv_picker_confirm).performClick();
        assertEquals(Arrays.asList("B", ""), results.get(0));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void bottomPopupShowsTheContractsViewAndATapOutsideClosesIt() {
        THDesignBasePopupDialog popup = new THDesignBasePopupDialog.Builder()
                .setOnDismissListenerWithReason((d, reason) -> calls.add("dismissed:" + reason))
                .create(new cn.DorteMex.weidget.popup.PopupBuildContract() {
                    @Override
                    public void initPopupDialog(THDesignBasePopupDialog popupDialog) {
                    }

                    @Override
                    public View onCreateView(android.content.Context context, android.view.LayoutInflater inflater, android.view.ViewGroup rootView) {
                        TextView content = new TextView(context);
                        content.setText("选择门店");
                        return content;
                    }

                    @Override
                    public void onViewCreated(View view) {
                        calls.add("created");
                    }

                    @Override
                    public void onResume(android.app.Activity activity) {
                    }

                    @Override
                    public void onPause(android.app.Activity activity) {
                    }
                });
        popup.show(activity.getSupportFragmentManager());
        shadowOf(android.os.Looper.getMainLooper()).idle();

        android.view.ViewGroup root = (android.view.ViewGroup) popup.getView();
        assertEquals("选择门店", ((TextView) root.getChildAt(0)).getText().toString());
        root.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertEquals(Arrays.asList("created", "dismissed:cancel"), calls);
    }

    /** The wheel turned by the user: NumberPicker's own change path, which tells the listener. */
    private static void scrollWheelTo(NumberPicker picker, int index) throws Exception {
        Method setValue = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        setValue.setAccessible(true);
        setValue.invoke(picker, index, true);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
