package com.dortemex.android.lib.uikit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.R;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dortemex.android.lib.uikit.actionSheet.THActionSheet;
import com.dortemex.android.lib.uikit.actionSheet.THActionSheetModel;
import com.dortemex.android.lib.uikit.badge.THBadgeView;
import com.dortemex.android.lib.uikit.button.THButton;
import com.dortemex.android.lib.uikit.dialog.ITHDialog;
import com.dortemex.android.lib.uikit.dialog.THDialog;
import com.dortemex.android.lib.uikit.dialog.THDialogUtil;
import com.dortemex.android.lib.uikit.dialog.model.THDialogButtonModel;
import com.dortemex.android.lib.uikit.keyboard.THCarPlateKeyboardHelper;
import com.dortemex.android.lib.uikit.keyboard.listener.IDispatchCarPlateEditResultCallback;
import com.dortemex.android.lib.uikit.loading.THLoadingTextProgress;
import com.dortemex.android.lib.uikit.noticebar.THNoticeBar;
import com.dortemex.android.lib.uikit.picker.enumtype.THScrollColType;
import com.dortemex.android.lib.uikit.picker.enumtype.THTimeFormatType;
import com.dortemex.android.lib.uikit.picker.scrollpicker.THTimeScrollPicker;
import com.dortemex.android.lib.uikit.picker.scrollpicker.THWheelView;
import com.dortemex.android.lib.uikit.tabselect.THTabBar;
import com.dortemex.android.lib.uikit.textspan.THImageSpan;
import com.dortemex.android.lib.uikit.textspan.THLabelGroupSpan;
import com.dortemex.android.lib.uikit.textspan.model.LabelItem;
import com.dortemex.android.lib.uikit.toast.THToast;
import com.dortemex.android.lib.uikit.toast.THToastUtil;
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)

public class UiKitTest {

    private AppCompatActivity activity() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).create().start().resume().get();
        activity.setTheme(R.style.Theme_AppCompat_Light);
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.getVisibility() == View.VISIBLE) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View dialogRoot(AppCompatActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return ((androidx.fragment.app.DialogFragment) fragments.get(fragments.size() - 1)).getDialog().getWindow().getDecorView();
    }

    @Test
    public void dialogShowsTextsAndHandsTheClickedButtonToItsListener() {
        AppCompatActivity activity = activity();
        List<THDialogButtonModel> clicked = new ArrayList<>();
        THDialog.OnDialogButtonClickListener listener = (dialog, model) -> {
            clicked.add(model);
            dialog.dismiss();
        };
        THDialog dialog = THDialogUtil.showTHDialog(activity, "标题", "正文", "取消", listener, "确定", listener);
        idle();
        assertTrue(dialog.isShowing());
        View root = dialogRoot(activity);
        assertTrue(findText(root, "标题") != null && findText(root, "正文") != null);

        findText(root, "确定").performClick();
        idle();
        assertEquals("确定", clicked.get(0).getDialogButtonName());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void dialogButtonWithoutListenerOnlyDismisses() {
        AppCompatActivity activity = activity();
        List<THDialogButtonModel> buttons = new ArrayList<>();
        buttons.add(new THDialogButtonModel("知道了", null));
        THDialog dialog = new THDialog().setTitleText("提示").setButtonList(buttons);
        dialog.iconText = "!";
        dialog.show(activity);
        idle();
        findText(dialogRoot(activity), "知道了").performClick();
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void toastShowsTextIconAndSecondLineAndSkipsEmptyText() {
        AppCompatActivity activity = activity();
        THToastUtil.getInstance().showFailIconTHLongToast(activity, "失败", "请重试");
        Toast toast = ShadowToast.getLatestToast();
        assertEquals(Toast.LENGTH_LONG, toast.getDuration());
        assertTrue(findText(toast.getView(), "失败") != null);
        assertTrue(findText(toast.getView(), "请重试") != null);
        assertTrue(findText(toast.getView(), activity.getString(com.dortemex.android.lib.uikit.R.string.uikit_icon_mianxing_jinggao)) != null);

        ShadowToast.reset();
        THToast.builder(activity, "").build().show();
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void actionSheetReportsEnabledRowsOnly() {
        AppCompatActivity activity = activity();
        List<Integer> clicked = new ArrayList<>();
        THActionSheet sheet = new THActionSheet(activity)
                .setButtonList(Arrays.asList(new THActionSheetModel("拍照", true, 0xFF000000, false),
                        new THActionSheetModel("相册", false, 0xFF000000, false)))
                .setButtonClickListener((view, index, model) -> clicked.add(index));
        sheet.show();
        idle();
        RecyclerView list = dialogRoot(activity).findViewById(com.dortemex.android.lib.uikit.R.id.rv_utlas_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 2000);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(com.dortemex.android.lib.uikit.R.id.ll_iutas_action_sheet_item).performClick();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(com.dortemex.android.lib.uikit.R.id.ll_iutas_action_sheet_item).performClick();
        assertEquals(Arrays.asList(0), clicked);
    }

    @Test
    public void wheelStopsAtEndsUnlessLooping() {
        THWheelView wheel = new THWheelView(activity());
        wheel.setDataList(Arrays.asList("2023年", "2024年", "2025年"));
        wheel.setSelected(5);
        assertEquals("2023年", wheel.getResult());
        wheel.setSelected(2);
        assertEquals("2025年", wheel.getResult());
        wheel.setDataList(new ArrayList<>());
        assertNull(wheel.getResult());
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
    }

    private static View showPlateKeyboard(AppCompatActivity activity, String plate, String plateType, int position, List<String> plates) {
        THCarPlateKeyboardHelper.showKeyboard(activity, plate, plateType, null, position, new IDispatchCarPlateEditResultCallback() {
            @Override
            public void sureCarPlate(String plate, String plateType) {
                plates.add(plate + "/" + plateType);
            }

            @Override
            public void reTakePhoto() {
            }
        });
        idle();
        View root = dialogRoot(activity);
        layout(((ViewGroup) root.findViewById(com.dortemex.android.lib.uikit.R.id.kv_utcpk_keyboard)).getChildAt(0));
        return root;
    }

    @Test
    public void carPlateKeyboardIgnoresForbiddenKeysAndWritesTheCursorCell() {
        AppCompatActivity activity = activity();
        List<String> plates = new ArrayList<>();
        View root = showPlateKeyboard(activity, "沪A12345", "CN", 6, plates);
        findText(root.findViewById(com.dortemex.android.lib.uikit.R.id.kv_utcpk_keyboard), "I").performClick();
        root.findViewById(com.dortemex.android.lib.uikit.R.id.btn_utcpk_sure_car_plate).performClick();
        idle();

        root = showPlateKeyboard(activity, "沪A12345", "CN", 6, plates);
        findText(root.findViewById(com.dortemex.android.lib.uikit.R.id.kv_utcpk_keyboard), "6").performClick();
        root.findViewById(com.dortemex.android.lib.uikit.R.id.btn_utcpk_sure_car_plate).performClick();
        assertEquals(Arrays.asList("沪A12345/CN", "沪A12346/CN"), plates);
    }

    @Test
    public void aHongKongPlateIsTypedOnTheVinKeyboard() {
        AppCompatActivity activity = activity();
        List<String> plates = new ArrayList<>();
        // as CarPlateTakePhotoRecognitionActivity opens it: no cell chosen
        View root = showPlateKeyboard(activity, "AB1234", "HK", -1, plates);
        findText(root.findViewById(com.dortemex.android.lib.uikit.R.id.kv_utcpk_keyboard), "5").performClick();
        root.findViewById(com.dortemex.android.lib.uikit.R.id.btn_utcpk_sure_car_plate).performClick();
        assertEquals(Arrays.asList("AB12345/HK"), plates);
    }

    @Test
    public void theUploadProgressOfAClosedPageIsNotHandedToTheNextPage() {
        ActivityController<AppCompatActivity> closed = Robolectric.buildActivity(AppCompatActivity.class).setup();
        // a page of an earlier test may have left its dialog behind
        THLoadingTextProgress.getInstance(new WeakReference<>(closed.get())).hideLoading();
        THLoadingTextProgress old = THLoadingTextProgress.getInstance(new WeakReference<>(closed.get()));
        closed.pause().stop().destroy();

        THLoadingTextProgress progress = THLoadingTextProgress.getInstance(new WeakReference<>(activity()));
        assertNotSame(old, progress);
        progress.hideLoading();
    }

    @Test
    public void noticeBarFoldsToItsLineLimitAndTabBarReportsTapsOnly() {
        AppCompatActivity activity = activity();
        THNoticeBar bar = new THNoticeBar(activity);
        bar.setNoticeBarText("第一行\n第二行\n第三行");
        bar.setNoticeBarCollapsible(true, 2);
        TextView text = (TextView) findText(bar, "第一行\n第二行\n第三行");
        assertEquals(2, text.getMaxLines());
        List<Boolean> expanded = new ArrayList<>();
        bar.setNoticeBarCollapsibleClickListener(v -> expanded.add(bar.isExpand()));
        findText(bar, activity.getString(com.dortemex.android.lib.uikit.R.string.uikit_icon_xianxing_zhankai)).performClick();
        assertEquals(Arrays.asList(true), expanded);
        assertEquals(Integer.MAX_VALUE, text.getMaxLines());

        THTabBar tabs = new THTabBar(activity);
        List<Integer> taps = new ArrayList<>();
        tabs.setOnSelectTabListener(taps::add);
        tabs.setList(Arrays.asList("外观", "内饰", "底盘"));
        tabs.setSelected(2);
        assertEquals(2, tabs.getSelectedPosition());
        findText(tabs, "内饰").performClick();
        assertEquals(Arrays.asList(1), taps);
        assertEquals(1, tabs.getSelectedPosition());
    }

    @Test
    public void badgeTakesANewTextColor() {
        THBadgeView badge = new THBadgeView(activity());
        badge.setBadgeColor(Color.WHITE, Color.RED, Color.BLUE);
        assertEquals(Color.BLUE, badge.getCurrentTextColor());
    }

    @Test
    public void aBadgeMadeInCodeShowsItsTextBoldWhenAsked() {
        THBadgeView badge = new THBadgeView(activity());
        badge.setBadgeTextBold(true);
        assertEquals(Typeface.DEFAULT_BOLD, badge.getTypeface());
    }

    @Test
    public void aDisabledOrLoadingButtonTakesNoTaps() {
        THButton button = new THButton(activity());
        button.setButtonEnable(false);
        assertFalse(button.isEnabled());
        button.setButtonEnable(true);
        button.setLoading(true);
        assertFalse(button.isEnabled());
        button.setLoading(false);
        assertTrue(button.isEnabled());
    }

    @Test
    public void timePickerShowsThePresetTimeAndEndsAMonthRangeInItsLastMonth() {
        AppCompatActivity activity = activity();
        THTimeScrollPicker picker = new THTimeScrollPicker(activity, "2024-01-01", "2024-12-31", THTimeFormatType.YEAR_MONTH_DAY, false, THScrollColType.FIVE_COL);
        picker.setSelectedTime("2024-05-06 13:45", THTimeFormatType.YEAR_MONTH_DAY_HOUR_MINUTE);
        picker.show(activity);
        assertEquals("2024-05-06 13:45", picker.getResult());

        THTimeScrollPicker months = new THTimeScrollPicker(activity, "2024-01", "2024-02", THTimeFormatType.YEAR_MONTH, false, THScrollColType.TWO_COL);
        months.setSelectedTime("2024-03", THTimeFormatType.YEAR_MONTH);
        months.show(activity);
        assertEquals("2024-02", months.getResult());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTapOnALabelReachesItWhereverTheTextViewSits() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<String> taps = new ArrayList<>();
        TextView text = new TextView(activity);
        text.setPadding(40, 30, 0, 0);
        SpannableStringBuilder line = new SpannableStringBuilder("标签\u200B");
        line.setSpan(new THLabelGroupSpan.Builder().setTextView(text)
                .setLabels(Arrays.asList(new LabelItem("wash", "洗", (code, label) -> taps.add(code)))).build(),
                2, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setText(line);
        // as THLabelGroupView hands its touches on
        text.setOnTouchListener((v, event) -> THLabelGroupSpan.dispatchTouchEvent(event, v, null));
        FrameLayout root = new FrameLayout(activity);
        root.setPadding(100, 200, 0, 0);
        root.addView(text, new FrameLayout.LayoutParams(600, 100));
        activity.setContentView(root);
        idle();
        text.draw(new Canvas(Bitmap.createBitmap(600, 100, Bitmap.Config.ARGB_8888)));

        // a few pixels into the label's text, in window coordinates as Android delivers them
        int[] at = new int[2];
        text.getLocationInWindow(at);
        float x = at[0] + 40 + text.getLayout().getPrimaryHorizontal(2) + THUiKitDensityUtil.dp2px(4) + 2;
        float y = at[1] + 30 + 5;
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(Arrays.asList("wash"), taps);
    }

    @Test
    public void anImageSpanWhoseUrlFailsShowsTheErrorImageAboveTheBaseline() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setResponseCode(404));
        AppCompatActivity activity = activity();
        THImageSpan span = new THImageSpan.Builder(activity, new TextView(activity), server.url("/tag.png").toString())
                .setErrorImage(android.R.drawable.ic_delete)
                .build();
        Drawable error = activity.getDrawable(android.R.drawable.ic_delete);
        Paint.FontMetricsInt fm = new Paint.FontMetricsInt();
        for (int i = 0; i < 500 && span.getSize(new Paint(), "[icon]", 0, 6, fm) != error.getIntrinsicWidth(); i++) {
            Thread.sleep(10);
            idle();
        }
        server.shutdown();
        assertEquals(error.getIntrinsicWidth(), span.getSize(new Paint(), "[icon]", 0, 6, fm));
        assertEquals(-error.getIntrinsicHeight(), fm.ascent);
    }
}
